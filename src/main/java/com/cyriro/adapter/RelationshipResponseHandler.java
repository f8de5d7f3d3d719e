/*
 * Handles the HTTP reply for one user's relationship in PostDetailUserAdapter. It parses the
 * response body as JSON, turns its "user" field into a User, and copies that user's relationship
 * onto the list entry at the stored position before redrawing the list. A parse failure, a null
 * user or a failed request each show the same error toast instead.
 */
package com.cyriro.adapter;

import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RelationshipResponseHandler extends AsyncHttpResponseHandler {
    final PostDetailUserAdapter adapter;
    /**
     * Index into the adapter's userArray that was captured when the request was made. It must
     * still point to the same user when the reply arrives, or the wrong entry is updated or the
     * lookup goes out of range.
     */
    final int position;

    RelationshipResponseHandler(PostDetailUserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decodes the bytes with the platform's default charset.
        String string = new String(responseBody);
        try {
            JSONObject object = new JSONObject(new String(string));
            User user = AnalysisJsonUtils.getUser(object.getString("user"));
            if (user != null) {
                // Only the relationship field is copied. The rest of the stored user stays as it
                // was.
                adapter.userArray.get(position).setRelationship(user.getRelationship());
                // Passes the same list back in and then redraws every row, because no single-item
                // notify is used.
                adapter.setUsers(adapter.userArray);
                adapter.notifyDataSetChanged();
            } else {
                TostUtils.showShort(adapter.context, adapter.context.getResources().getString(R.string.error));
            }
        } catch (JSONException e) {
            TostUtils.showShort(adapter.context, adapter.context.getResources().getString(R.string.error));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        TostUtils.showShort(adapter.context, adapter.context.getResources().getString(R.string.error));
    }
}
