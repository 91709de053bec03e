/*
 * Serializable live channel holding a stream URL and the titles, descriptions and start/end times
 * of the current and next programme; start times default to 0, end times to null.
 */
package com.syrerix.BuenoPro.model;

import java.io.Serializable;

public class Channel implements Serializable {
    public int id;
    public String title;
    public String image;
    public String url;
    public int type;
    public String current;
    public String desc_current;
    public String next;
    public String desc_next;


    public long infoTime = 0;
    public Long start_current = 0L;
    public Long end_current;
    public Long start_next = 0L;
    public Long end_next;
}
