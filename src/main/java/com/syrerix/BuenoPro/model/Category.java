/*
 * A serializable node of a content tree. A category carries display metadata and four child lists:
 * subcategories, channels, movies and series. Each lookup walks one list in order and returns the
 * first entry with the given id, or null when none matches.
 */
package com.syrerix.BuenoPro.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    public int id;
    /**
     * Section code; SubMenuActivity treats 1 as live, 2 as movies and 3 as series.
     */
    public int type;
    public String title;
    public String image;

    public String date;
    public String year;
    public String genre;
    /**
     * Rating defaults to 0.0 rather than null.
     */
    public Double rating = 0.0;
    public String cast;
    public String director;
    public String plot;
    public String tmdb_id;

    /**
     * Child lists start empty rather than null, so lookups on a fresh category simply return null.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<Channel> channels = new ArrayList<>();
    public ArrayList<Movie> movies = new ArrayList<>();
    public ArrayList<Serie> series = new ArrayList<>();


    public Category getCategoryById(int id) {
        for (int i = 0; i < this.categories.size(); i++) {
            Category cat = this.categories.get(i);
            if (cat.id == id) {
                return cat;
            }
        }
        return null;
    }

    public Channel getChannelById(int id) {
        for (int i = 0; i < this.channels.size(); i++) {
            Channel channel = this.channels.get(i);
            if (channel.id == id) {
                return channel;
            }
        }
        return null;
    }

    public Movie getMovieById(int id) {
        for (int i = 0; i < this.movies.size(); i++) {
            Movie movie = this.movies.get(i);
            if (movie.id == id) {
                return movie;
            }
        }
        return null;
    }

    public Serie getSerieById(int id) {
        for (int i = 0; i < this.series.size(); i++) {
            Serie serie = this.series.get(i);
            if (serie.id == id) {
                return serie;
            }
        }
        return null;
    }
}
