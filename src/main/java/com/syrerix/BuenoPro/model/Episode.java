/*
 * Serializable episode record with season and episode numbers, a stream URL and display metadata;
 * rating starts as null.
 */
package com.syrerix.BuenoPro.model;

import java.io.Serializable;

public class Episode implements Serializable {
    public int id;
    public int season;
    public int episode;
    public String url;

    public String title;
    public String oTitle;
    public String image;
    public String date;
    public String year;
    public String genre;
    public Double rating;
    public String cast;
    public String director;
    public String plot;
}
