/*
 * A Serializable class with no fields or methods, so its instances carry no data.
 */
package com.cyriro.bean;

import java.io.Serializable;

public class MapBaseLayer implements Serializable {

}
