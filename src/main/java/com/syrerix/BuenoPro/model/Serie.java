/*
 * Serializable series record with display metadata and its episodes in a list that starts empty;
 * year and rating start with non-null defaults.
 */
package com.syrerix.BuenoPro.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Serie implements Serializable {
    public int id;
    public String url;
    public String tmdb_id;

    public String title;
    public String oTitle;
    public String image;
    public String date;
    public String year = "";
    public String genre;
    public Double rating = 0.0;
    public String cast;
    public String director;
    public String plot;
    public ArrayList<Episode> episodes = new ArrayList<>();
}
