/*
 * Holds the process-wide state that the login and home screens share, all as static fields: the
 * category lists, the login results, the device identifiers, the preference handles and the
 * display settings. The static block loads the native library that backs the native getters, which
 * return strings. In the shown code, getLogin and getRestore results go to NetworkUtils.fetch, and
 * getUpdate's result goes to the update check. The lookups and getPlayer read these fields but
 * never change them.
 */
package com.syrerix.BuenoPro;

import android.content.SharedPreferences;

import com.syrerix.BuenoPro.model.Category;

import java.util.ArrayList;

import unnamed.AlternatePlayer;
import unnamed.FavoritesDatabase;
import unnamed.VideoPlayer;
import unnamed.VlcPlayerFragment;

public class Global {

    static {
        // The native methods below are bound from this library, so it must be loaded when the
        // class is first initialized, before any of them runs.
        System.loadLibrary("native-lib");
    }

    /**
     * LoginActivity clears all three lists after a successful login, so the id lookups return null
     * until something refills them.
     */
    public static ArrayList<Category> liveList = new ArrayList<Category>();
    public static ArrayList<Category> movieList = new ArrayList<Category>();
    public static ArrayList<Category> serieList = new ArrayList<Category>();

    /**
     * model, code, mac and sn start as "" rather than null because LoginActivity calls length() on
     * them directly.
     */
    public static String msg,hash,expire,model="",code="",mac="",sn="";
    public static int status,version;

    public static FavoritesDatabase db;
    public static SharedPreferences spGlobal;
    public static SharedPreferences.Editor edGlobal;
    public static String bg_main = null,bg_live = null,bg_movies = null,bg_series = null,bg_settings = null;
    public static String password = "0000",alertTitle,alertMsg,alertUrl;
    /**
     * player picks the case in getPlayer. spanCount defaults to 5. LoginTask reloads both from
     * preferences after a successful login.
     */
    public static int player=0,spanCount=5,alert;

    public static native String getLiveCategories();
    public static native String getMovieCategories();
    public static native String getSerieCategories();
    public static native String getLiveStreams(int id);
    public static native String getMovieStreams(int id);
    public static native String getSeries(int id);
    public static native String getSerieDetails(int id);
    public static native String getSerieEpisodes(int id);
    public static native String getMovieDetails(int id);

    public static native String getLiveLink(int id);
    public static native String getMovieLink(int id);
    public static native String getEpisodeLink(int id);

    public static native String getLiveCatEpg(int id);
    public static native String getLiveStreamEpg(int id);

    public static native String getUpdate();
    public static native String getLogin();
    public static native String getRestore();

    /**
     * Linear scan of liveList. The first category whose id matches is returned, and null comes
     * back when there is no match or the list is empty. The movie and series versions work the
     * same way on their own lists.
     */
    public static Category getLiveCatById(int id){
        for (int i=0;i<liveList.size();i++){
            Category cat = liveList.get(i);
            if(cat.id==id){
                return cat;
            }
        }
        return null;
    }

    public static Category getMovieCatById(int id){
        for (int i=0;i<movieList.size();i++){
            Category cat = movieList.get(i);
            if(cat.id==id){
                return cat;
            }
        }
        return null;
    }

    public static Category getSerieCatById(int id){
        for (int i=0;i<serieList.size();i++){
            Category cat = serieList.get(i);
            if(cat.id==id){
                return cat;
            }
        }
        return null;
    }

    /**
     * Builds a new instance on every call. Any player value other than 0 or 1 returns null, so
     * callers must handle null.
     */
    public static VideoPlayer getPlayer() {
        switch (player){
            case 0:return new VlcPlayerFragment();
            case 1:return new AlternatePlayer();
            default:return null;
        }
    }
}
