/*
 * Stores favourite movies in a single SQLite table and rebuilds Movie objects from it.
 * addFavourite writes one row per call, with scalar fields in their own columns and the ratings,
 * videos and genres passed in as JSON text; getFavourite reads every row back and parses those
 * three texts into lists; removeFavouriteById deletes by movie id. Each of these opens the
 * database and closes it before returning, so each call is independent.
 */
package com.dranorel.chromescast.movie.core.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bitcodeing.framework.models.Session;
import com.dranorel.chromescast.movie.core.model.Genres;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Rating;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see SQLiteOpenHelper (Para ver acerca de la documentación del objeto SQLiteOpenHelper click --> https://developer.android.com/reference/android/database/sqlite/SQLiteOpenHelper.html el DatabaseHelper extiende el comportamiento del objeto SQLiteOpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Changing this name makes SQLiteOpenHelper open a separate, empty database file.
     */
    public static final String DATABASE_NAME = "favorite_repelis.db";
    public static final String TABLE_FAVOURITE_NAME = "favourite";
    /**
     * Raising this number runs onUpgrade on the next open, which deletes every saved favourite.
     */
    public static final int DATABASE_VERSION = 1;

    // Columns for table favourite
    public static final String key_id = "id";
    public static final String key_average = "average";
    public static final String key_title = "title";
    public static final String key_poster = "poster";
    public static final String key_originalTitle = "originalTitle";
    public static final String key_overview = "overview";
    public static final String key_releaseDate = "releaseDate";
    public static final String key_permanLink = "permanLink";
    public static final String key_createdAt = "createdAt";
    public static final String key_views = "views";
    public static final String key_rating = "rating";
    public static final String key_videos = "videos";
    public static final String key_genres = "genres";

    /**
     * Only records the name and version; the file is opened, and onCreate run if it does not exist
     * yet, on the first getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating table for favourite
    @Override
    public void onCreate(SQLiteDatabase db) {
        // idMovie is the row key SQLite assigns; the movie's own id sits in key_id as plain TEXT
        // without a UNIQUE constraint, so saving the same movie twice stores two rows. The rating,
        // videos and genres columns hold JSON text.
        String CREATE_TABLE = "CREATE TABLE " +
                TABLE_FAVOURITE_NAME +
                "(idMovie INTEGER PRIMARY KEY AUTOINCREMENT," +
                key_id + " TEXT," +
                key_average + " TEXT," +
                key_title + " TEXT," +
                key_poster + " TEXT," +
                key_originalTitle + " TEXT," +
                key_overview + " TEXT," +
                key_releaseDate + " TEXT," +
                key_permanLink + " TEXT," +
                key_createdAt + " TEXT," +
                key_views + " INTEGER," +
                key_rating + " TEXT," +
                key_videos + " TEXT," +
                key_genres + " TEXT" +
                ")";
        db.execSQL(CREATE_TABLE);
    }

    // Migration for 'favourite' table
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards all stored favourites on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_NAME);
        onCreate(db);
    }

    public void removeFavouriteById(String id) {
        SQLiteDatabase db = null;

        db = this.getWritableDatabase();
        // The id is bound as a parameter, so no quoting is needed; every row with that id is
        // deleted, and an unknown id deletes nothing without error.
        db.execSQL("DELETE FROM " + TABLE_FAVOURITE_NAME + " WHERE " + key_id + " = ?", new Object[]{id});
        db.close();
    }

    /**
     * The three defaults must be JSON text in the shapes getFavourite parses: ratings and genres
     * as objects keyed "0", "1" and so on, videos as an array of strings.
     */
    public boolean addFavourite(Movie movie, String ratingsDefault,
                                String videosDefault, String genresDefault) {

        SQLiteDatabase db = null;

        db = this.getWritableDatabase();

        // idMovie is passed as null so SQLite assigns the next key. A null text field in movie is
        // stored as NULL. String.valueOf turns a null default into the text "null", which later
        // fails to parse and reads back as an empty list.
        db.execSQL("INSERT INTO " + TABLE_FAVOURITE_NAME +
                " (idMovie, " + key_id + ", " + key_average + ", " + key_title + ", " + key_poster + ", " + key_originalTitle + ", " +  key_overview + ", " + key_releaseDate + ", " + key_permanLink + ", " + key_createdAt + ", " + key_views + ", " + key_rating + ", " + key_videos + ", " + key_genres + ") VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{
                        formatMovie(movie.id),
                        formatMovie(movie.average),
                        formatMovie(movie.title),
                        formatMovie(movie.poster),
                        formatMovie(movie.originalTitle),
                        formatMovie(movie.overview),
                        formatMovie(movie.releaseDate),
                        formatMovie(movie.permanLink),
                        formatMovie(movie.createdAt),
                        String.valueOf(movie.views),
                        String.valueOf(ratingsDefault),
                        String.valueOf(videosDefault),
                        String.valueOf(genresDefault)
                }
        );

        // Always true; a failed execSQL throws SQLException instead of returning.
        return true;
    }

    public ArrayList<Movie> getFavourite()
    {
        Movie movie;
        ArrayList<Movie> movies = new ArrayList<Movie>();
        SQLiteDatabase db = null;
        Cursor cursor;

        db = this.getWritableDatabase();
        // No ORDER BY, so the rows come in whatever order SQLite returns them.
        cursor = db.rawQuery("SELECT * FROM " + TABLE_FAVOURITE_NAME,null);
        // moveToFirst is false on an empty table, so the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                movie = new Movie();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
                // which is not caught here.
                movie.id = cursor.getString(cursor.getColumnIndexOrThrow(key_id));
                movie.average = cursor.getString(cursor.getColumnIndexOrThrow(key_average));
                movie.title = cursor.getString(cursor.getColumnIndexOrThrow(key_title));
                movie.poster = cursor.getString(cursor.getColumnIndexOrThrow(key_poster));
                movie.originalTitle = cursor.getString(cursor.getColumnIndexOrThrow(key_originalTitle));
                movie.overview = cursor.getString(cursor.getColumnIndexOrThrow(key_overview));
                movie.releaseDate = cursor.getString(cursor.getColumnIndexOrThrow(key_releaseDate));
                movie.permanLink = cursor.getString(cursor.getColumnIndexOrThrow(key_permanLink));
                movie.createdAt = cursor.getString(cursor.getColumnIndexOrThrow(key_createdAt));
                movie.views = cursor.getInt(cursor.getColumnIndexOrThrow(key_views));

                ArrayList<Rating> ratings = new ArrayList<Rating>();
                ArrayList<String> videos = new ArrayList<String>();
                ArrayList<Genres> genresList = new ArrayList<Genres>();

                // A rating text like
                // {"0":{"comment":...,"value":4,"createdAt":...,"sesion":{...}}} yields one Rating
                // whose user is built from the sesion object. A parse error is only logged, so
                // that movie's list stays empty or partial.
                try {
                    JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(key_rating)));

                    // Keys are read as "0" up to length minus one: with two entries the loop asks
                    // for "0" and "1". A missing key or field throws, and the ratings already
                    // added are kept.
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject valueRating = jsonObject.getJSONObject(String.valueOf(i));
                        JSONObject valueUser = valueRating.getJSONObject("sesion");

                        Rating item = new Rating();
                        Session user = new Session();

                        user.accountId = valueUser.getString("accountId");
                        user.name = valueUser.getString("name");
                        user.avatar = valueUser.getString("avatar");
                        user.email = valueUser.getString("email");
                        user.token = valueUser.getString("token");
                        // getBoolean also accepts the string "true", and getInt below a numeric
                        // string such as "4".
                        user.status = valueUser.getBoolean("status");
                        user.createdAt = valueUser.getString("createdAt");

                        item.comment = valueRating.getString("comment");
                        item.value = valueRating.getInt("value");
                        item.createdAt = valueRating.getString("createdAt");
                        item.user = user;

                        ratings.add(item);
                    }
                } catch (JSONException ex) {
                    Log.e("ERROR: ", ex.getMessage());
                }

                try {
                    // videos is a JSON array of strings; for example ["a","b"] gives two entries.
                    JSONArray videoObjects = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow(key_videos)));

                    for (int i = 0; i < videoObjects.length(); i++) {
                        videos.add(videoObjects.getString(i));
                    }
                } catch (JSONException ex) {
                    Log.e("ERROR_VIDEOS: ", ex.getMessage());
                }

                try {
                    // Genres use the same "0", "1" keying as ratings, each entry with id, name and
                    // permanLink.
                    JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(key_genres)));

                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject genres = jsonObject.getJSONObject(String.valueOf(i));

                        Genres genre = new Genres();

                        genre.id = genres.getInt("id");
                        genre.name = genres.getString("name");
                        genre.permanLink = genres.getString("permanLink");

                        genresList.add(genre);
                    }
                } catch (JSONException ex) {
                    Log.e("ERROR GENRES: ", ex.getMessage());
                }

                // Assigned even when parsing failed, so each returned movie has non-null, possibly
                // empty, lists.
                movie.rating = ratings;
                movie.videos = videos;
                movie.genres = genresList;
                movies.add(movie);
            } while(cursor.moveToNext());
        }

        System.out.println("RETORNO");
        // The cursor is closed before its database.
        cursor.close();
        db.close();

        return movies;
    }

    /**
     * The values are bound as parameters, so quotes are stored as given and read back unchanged.
     */
    private String formatMovie(String parameter){
        // Returns its argument unchanged, null included.
        return parameter;
    }
}
