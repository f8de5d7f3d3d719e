/*
 * Declares the operations of an image store: a list of picture paths loaded from the phone, plus
 * an ordered set of chosen ids.
 */
package com.cyriro.util_tool.imgservice;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public interface IImageService {
    public void addPicURI(String uri);

    public LinkedList<String> getPicPaths();

    public void loadAllPicFromPhone();

    public void addChoosePic(String askId);

    public void removeChoosePic(String askId);

    public LinkedHashMap<String, String> getChoosedPicMap();

    public void release();
}
