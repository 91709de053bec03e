/*
 * Keeps favourite channels, movies and series in a local SQLite file with three tables, opening
 * one writable handle in the constructor that every query shares. Reads turn cursor rows into
 * model objects field by field, lookups by id return one object or null, and the isFavorite
 * overloads only test whether any row with the id exists. Schema upgrades discard all saved rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrerix.BuenoPro.model.Channel;
import com.syrerix.BuenoPro.model.Movie;
import com.syrerix.BuenoPro.model.Serie;

import java.util.ArrayList;

public class FavoritesDatabase extends SQLiteOpenHelper
{

    /**
     * Opened in the constructor, so getWritableDatabase creates the file and runs onCreate on
     * first use; every query method reads through this handle.
     */
    public SQLiteDatabase database;


    public FavoritesDatabase(Context context)
    {
        // Database file name and schema version 1; a higher version makes the helper call
        // onUpgrade.
        super(context, "favorites.db", null, 1);
        database = getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The tables have no primary key or unique constraint, so the same id can be stored more
        // than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS fav_channel(id integer, title varchar(200), image varchar(1024));");
        db.execSQL("CREATE TABLE IF NOT EXISTS fav_movies(id integer, title varchar(200), image varchar(1024), rating real, year varchar(16));");
        db.execSQL("CREATE TABLE IF NOT EXISTS fav_series(id integer, title varchar(200), image varchar(1024), rating real, year varchar(16));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops all three tables before recreating them, so an upgrade loses every stored
        // favourite.
        db.execSQL("DROP TABLE IF EXISTS fav_channel");
        db.execSQL("DROP TABLE IF EXISTS fav_movies");
        db.execSQL("DROP TABLE IF EXISTS fav_series");
        onCreate(db);
    }


    public ArrayList<Movie> listMovies()
    {
        Cursor c = database.rawQuery("select * from fav_movies", null);
        // moveToFirst positions on row 0; the loop then runs getCount times, calling moveToNext
        // after each row, so an empty table returns an empty list.
        c.moveToFirst();

        ArrayList<Movie> list = new ArrayList<>();

        for(int i = 0; i < c.getCount(); i++)
        {
            Movie mov = new Movie();
            // Column indexes are looked up by name on each row rather than relying on the column
            // order of select *.
            mov.id = c.getInt(c.getColumnIndex("id"));
            mov.title = c.getString(c.getColumnIndex("title"));
            mov.image = c.getString(c.getColumnIndex("image"));
            mov.rating = c.getDouble(c.getColumnIndex("rating"));
            mov.year = c.getString(c.getColumnIndex("year"));

            list.add(mov);

            c.moveToNext();
        }
        c.close();

        return list;
    }

    public ArrayList<Serie> listSeries()
    {
        Cursor c = database.rawQuery("select * from fav_series", null);
        c.moveToFirst();

        ArrayList<Serie> list = new ArrayList<>();

        for(int i = 0; i < c.getCount(); i++)
        {
            Serie ser = new Serie();
            ser.id = c.getInt(c.getColumnIndex("id"));
            ser.title = c.getString(c.getColumnIndex("title"));
            ser.image = c.getString(c.getColumnIndex("image"));
            ser.rating = c.getDouble(c.getColumnIndex("rating"));
            ser.year = c.getString(c.getColumnIndex("year"));

            list.add(ser);

            c.moveToNext();
        }
        c.close();

        return list;
    }


    public Movie findMovie(int id)
    {
        Cursor c = database.rawQuery("select * from fav_movies where id=" + id, null);
        c.moveToFirst();

        // Exactly one row is required: zero matches and duplicate rows with the same id both
        // return null.
        if (c.getCount() == 1)
        {
            Movie mov = new Movie();
            mov.id = c.getInt(c.getColumnIndex("id"));
            mov.title = c.getString(c.getColumnIndex("title"));
            mov.image = c.getString(c.getColumnIndex("image"));
            mov.rating = c.getDouble(c.getColumnIndex("rating"));
            mov.year = c.getString(c.getColumnIndex("year"));
            c.close();
            return mov;
        }
        else
        {
            c.close();
            return null;
        }
    }

    public Serie findSerie(int id)
    {
        Cursor c = database.rawQuery("select * from fav_series where id=" + id, null);
        c.moveToFirst();

        // Same one-row rule as findMovie; the cursor is closed on both branches before returning.
        if(c.getCount() == 1)
        {
            Serie ser = new Serie();
            ser.id = c.getInt(c.getColumnIndex("id"));
            ser.title = c.getString(c.getColumnIndex("title"));
            ser.image = c.getString(c.getColumnIndex("image"));
            ser.rating = c.getDouble(c.getColumnIndex("rating"));
            ser.year = c.getString(c.getColumnIndex("year"));
            c.close();
            return ser;
        }

        else
        {
            c.close();
            return null;
        }
    }


    public boolean isFavorite(Movie mov)
    {
        Cursor c = database.rawQuery("select * from fav_movies where id=" + mov.id, null);
        c.moveToFirst();

        // Any count above zero counts as a favourite, so duplicates still give true, unlike
        // findMovie.
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    public boolean isFavorite(Channel ch)
    {
        Cursor c = database.rawQuery("select * from fav_channel where id=" + ch.id, null);
        c.moveToFirst();

        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    public boolean isFavorite(Serie ser)
    {
        Cursor c = database.rawQuery("select * from fav_series where id=" + ser.id, null);
        c.moveToFirst();

        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

}
