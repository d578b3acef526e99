/*
 * Keeps an in-memory catalog of radio stations and two per-app lists of station ids, recently
 * played and favorites, stored as comma-separated strings in private SharedPreferences. Writers
 * load the saved ids, turn them into station objects from the catalog, move or remove the target
 * id, then write the string back, so an id dropped from the catalog also drops out of the list on
 * the next write. The catalog list is static and shared by every instance, and each constructor
 * call replaces it with an empty list.
 */
package net.zalriria.fncdr.rdo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioStationData {
    /**
     * Station catalog consulted by every id lookup; it is filled only through AddRadioStation.
     */
    private static List<RadioStation> _lstRSAll;
    /**
     * Size of the recently played id array; reading stops after this many ids.
     */
    private int _maxRecent = 7;

    public RadioStationData() {
        _lstRSAll = new ArrayList<>();
    }

    private final static String _recentListFile = "net.zalriria.fncdr.rdo.pb.recentLst";
    private final static String _favListFile = "net.zalriria.fncdr.rdo.pb.favoriteLst";


    public List<RadioStation> getAllRadioStations() {
        return _lstRSAll;
    }

    /**
     * Linear scan that returns the first station with a matching id, or null when none matches.
     */
    public RadioStation getRadioStationById(int id) {
        for (RadioStation _rs : _lstRSAll) {
            if (_rs.radioId == id) {
                return _rs;
            }
        }
        return null;
    }

    /**
     * Moves rId to the front of the recent list. Example: with "3,5,9" saved, playing 5 gives
     * [3,5,9], then [3,9], then [5,3,9], which is stored as "5,3,9". An id missing from the
     * catalog is only removed and not re-added.
     */
    public void AddToRecentlyPlayed(Context ctx, int rId) {
        SharedPreferences prefs =
                ctx.getSharedPreferences(_recentListFile, Context.MODE_PRIVATE);
        List<RadioStation> list = getRecentlyPlayed(ctx);
        // Walks backwards so removing an element does not shift the indexes still to be checked.
        for (int i = list.size() - 1; i > -1; i--) {
            if (list.get(i).radioId == rId) {
                list.remove(i);
            }
        }
        RadioStation rs = getRadioStationById(rId);
        if (rs != null) {
            list.add(0, rs);
        }
        StringBuilder sBldr = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            // Ids at indexes beyond _maxRecent are left out of the saved string, which caps the
            // list's growth.
            if (i <= _maxRecent) {
                sBldr.append(list.get(i).radioId);
                if (i < _maxRecent) {
                    sBldr.append(",");
                }
            }
        }
        // commit() writes synchronously, so a read that follows sees the new string.
        prefs.edit().putString("rs", sBldr.toString()).commit();
    }

    public List<RadioStation> getRecentlyPlayed(Context ctx) {
        List<RadioStation> results = new ArrayList<>();
        int[] list = getRecentlyPlayedIds(ctx);
        for (int i = 0; i < list.length; i++) {
            // Zero marks an unused slot or an unparsable piece, so it is skipped; ids missing from
            // the catalog are dropped too.
            if (list[i] > 0) {
                RadioStation rs = getRadioStationById(list[i]);
                if (rs != null) {
                    results.add(rs);
                }
            }
        }
        return results;
    }

    private int[] getRecentlyPlayedIds(Context ctx) {
        SharedPreferences prefs =
                ctx.getSharedPreferences(_recentListFile, Context.MODE_PRIVATE);
        String savedString = prefs.getString("rs", "");
        // Fixed length, so slots past the saved ids stay 0; an empty saved string gives all zeros.
        int[] savedList = new int[_maxRecent];
        String[] lstStrs = TextUtils.split(savedString, ",");
        int i = 0;
        for (String st : lstStrs) {
            int intVal = 0;
            try {
                // A piece that fails to parse is kept as 0 and filtered out later.
                intVal = Integer.parseInt(st);
            } catch (Exception ex) {

            }
            savedList[i++] = intVal;
            if (i > _maxRecent - 1) {
                break;
            }
        }

        return savedList;
    }

    /**
     * Same front-insertion as the recent list but with no cap. Duplicates of rId are removed
     * first, so adding an existing favorite only moves it to the front.
     */
    public void addToFavorite(Context ctx, int rId) {
        SharedPreferences prefs =
                ctx.getSharedPreferences(_favListFile, Context.MODE_PRIVATE);
        List<RadioStation> list = getFavorites(ctx);
        for (int i = list.size() - 1; i > -1; i--) {
            if (list.get(i).radioId == rId) {
                list.remove(i);
            }
        }
        RadioStation rs = getRadioStationById(rId);
        if (rs != null) {
            list.add(0, rs);
        }
        StringBuilder sBldr = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            sBldr.append(list.get(i).radioId);
            if (i < list.size() - 1) {
                sBldr.append(",");
            }
        }
        prefs.edit().putString("frs", sBldr.toString()).commit();
    }

    /**
     * Rewrites the favorites string without rId; ids that no longer resolve in the catalog are
     * also dropped by this rewrite.
     */
    public void removeFromFavorite(Context ctx, int rId) {
        SharedPreferences prefs =
                ctx.getSharedPreferences(_favListFile, Context.MODE_PRIVATE);
        List<RadioStation> list = getFavorites(ctx);
        for (int i = list.size() - 1; i > -1; i--) {
            if (list.get(i).radioId == rId) {
                list.remove(i);
            }
        }
        StringBuilder sBldr = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {

            sBldr.append(list.get(i).radioId);
            if (i < list.size() - 1) {
                sBldr.append(",");
            }
        }
        prefs.edit().putString("frs", sBldr.toString()).commit();
    }

    public List<RadioStation> getFavorites(Context ctx) {
        List<RadioStation> results = new ArrayList<>();
        int[] list = getFavoriteIds(ctx);
        for (int i = 0; i < list.length; i++) {
            if (list[i] > 0) {
                RadioStation rs = getRadioStationById(list[i]);
                if (rs != null) {
                    results.add(rs);
                }
            }
        }
        return results;
    }

    /**
     * Compares against the raw stored ids, so the result does not depend on the station still
     * being in the catalog.
     */
    public boolean isFavorite(Context ctx, int rId) {
        int[] list = getFavoriteIds(ctx);
        for (int i = 0; i < list.length; i++) {
            if (list[i] == rId) {
                return true;
            }
        }
        return false;
    }

    private int[] getFavoriteIds(Context ctx) {
        SharedPreferences prefs =
                ctx.getSharedPreferences(_favListFile, Context.MODE_PRIVATE);
        String savedString = prefs.getString("frs", "");
        String[] lstStrs = TextUtils.split(savedString, ",");
        // Sized to the number of pieces, unlike the fixed-size recent array, so favorites have no
        // upper bound.
        int[] savedList = new int[lstStrs.length];
        int i = 0;
        for (String st : lstStrs) {
            int intVal = 0;
            try {
                intVal = Integer.parseInt(st);
            } catch (Exception ex) {

            }
            savedList[i++] = intVal;

        }

        return savedList;
    }


    /**
     * Duplicate ids are ignored, so the first registration of an id wins.
     */
    public void AddRadioStation(int id, int logo, String name, String desc, String url, int bRate) {
        if (getRadioStationById(id) == null) {
            _lstRSAll.add(new RadioStation(id, logo, name, desc, url, bRate));
        }
    }
}
