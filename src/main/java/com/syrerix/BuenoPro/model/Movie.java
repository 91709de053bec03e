/*
 * Serializable movie record with a stream URL, display metadata and an integer age; rating starts
 * as null and age as 0.
 */
package com.syrerix.BuenoPro.model;

import java.io.Serializable;

public class Movie implements Serializable {
    public int id;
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
    public int age;
}
