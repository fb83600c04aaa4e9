/*
 * Keeps one shared instance that turns the JSON replies cached by LiveDataManager into rank
 * models. The static refresh methods only forward to LiveDataManager and return its flag. Each
 * load method reads the reply cached at call time and replaces the held board or list. Each load
 * builds its new object fully before assigning it, so a getter returns either the previous result
 * or the new one. The single-board getters return null until their load has run, while getBoards
 * and getGiftRanks start as empty lists.
 */
package com.quanelor.live.rank.model;

import android.content.Context;

import com.quanelor.live.R;
import com.quanelor.live.chat.LiveDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of the rank tab's data, parsed from the replies LiveDataManager caches:
 * the rank menu (getRankMenuDatas), the rich board (getRichBoardDatas), the shower board
 * (getShowerBoardDatas), the rose board (getRoseBoardDatas) and the gift stars (getGiftStarDatas).
 */
public class RankDataManager {
    /**
     * Created lazily by getInstance, and the private constructor keeps it the only instance.
     */
    private static RankDataManager instance;
    private LiveDataManager repository;
    /**
     * Starts empty, so getBoards returns an empty list before loadBoards runs.
     */
    private ArrayList<RankBoard> boards = new ArrayList<>();
    private RankBoard richBoard;
    private RankBoard showerBoard;
    private RankBoard roseBoard;
    /**
     * Starts empty, so getGiftRanks returns an empty list before loadGiftRanks runs.
     */
    private ArrayList<GiftRankInfo> giftRanks = new ArrayList<>();

    private RankDataManager(Context context) {
        this.repository = LiveDataManager.getInstance(context);
    }

    /**
     * The unlocked check skips the lock once the instance exists, and the locked check stops two
     * threads from both creating one. Only the application context is kept, so passing an activity
     * does not tie the instance to that activity.
     */
    public static RankDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RankDataManager.class) {
                if (instance == null) {
                    instance = new RankDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Rank tab gate: true while the rank menu is not cached yet; the result reaches callback.
     */
    public static boolean refreshRankMenu(Context context, LiveDataManager.Callback callback) {
        return LiveDataManager.getInstance(context).refreshRankMenu(callback);
    }

    /**
     * Rich board gate.
     */
    public static boolean refreshRichBoard(Context context, LiveDataManager.Callback callback) {
        return LiveDataManager.getInstance(context).refreshRichBoard(callback);
    }

    /**
     * Shower board gate.
     */
    public static boolean refreshShowerBoard(Context context, LiveDataManager.Callback callback) {
        return LiveDataManager.getInstance(context).refreshShowerBoard(callback);
    }

    /**
     * Rose board gate.
     */
    public static boolean refreshRoseBoard(Context context, LiveDataManager.Callback callback) {
        return LiveDataManager.getInstance(context).refreshRoseBoard(callback);
    }

    /**
     * Gift stars gate.
     */
    public static boolean refreshGiftStars(Context context, LiveDataManager.Callback callback) {
        return LiveDataManager.getInstance(context).refreshGiftStars(callback);
    }

    /**
     * Always returns a board: a reply that does not parse gives a board with the given name and
     * type and four empty period lists.
     */
    private RankBoard parseBoard(String json, String name, int type) {
        RankBoard board = new RankBoard(name, type);
        try {
            board.parse(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return board;
    }

    /**
     * Rebuilds the overview boards (rich, shower, rose) from the cached rank menu.
     */
    public void loadBoards(Context context) {
        ArrayList<RankBoard> result = new ArrayList<>();
        String[] keys = {"userRank", "showerRank", "roseRank"};
        int[] names = {R.string.rank_board_rich, R.string.rank_board_shower, R.string.rank_board_rose};
        // Stays null when the menu reply does not parse. All three boards are still added, empty,
        // so the overview always has three rows.
        JSONObject json = null;
        try {
            json = new JSONObject(repository.getRankMenuDatas());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < keys.length; i++) {
            // The loop index is also the board type (0 rich, 1 shower, 2 rose), and it pairs keys
            // with names by position.
            RankBoard board = new RankBoard(context.getString(names[i]), i);
            if (json != null && json.has(keys[i])) {
                // optJSONObject returns null when the key holds something other than an object.
                // parse then fails on its first has call and catches the error, which leaves the
                // board empty.
                board.parse(json.optJSONObject(keys[i]));
            }
            result.add(board);
        }
        // The new list is swapped in only after all three boards are built.
        boards = result;
    }

    public ArrayList<RankBoard> getBoards() {
        return boards;
    }

    public void loadRichBoard(Context context) {
        // The types 0, 1 and 2 passed by these loads match the indexes loadBoards gives the same
        // boards.
        richBoard = parseBoard(repository.getRichBoardDatas(), context.getString(R.string.rank_board_rich), 0);
    }

    public RankBoard getRichBoard() {
        return richBoard;
    }

    public void loadShowerBoard(Context context) {
        showerBoard = parseBoard(repository.getShowerBoardDatas(), context.getString(R.string.rank_board_shower), 1);
    }

    public RankBoard getShowerBoard() {
        return showerBoard;
    }

    public void loadRoseBoard(Context context) {
        roseBoard = parseBoard(repository.getRoseBoardDatas(), context.getString(R.string.rank_board_rose), 2);
    }

    public RankBoard getRoseBoard() {
        return roseBoard;
    }

    /**
     * Rebuilds the gift star rows from the cached gift stars reply. A parse error keeps the rows
     * read so far.
     */
    public void loadGiftRanks(Context context) {
        ArrayList<GiftRankInfo> result = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(repository.getGiftStarDatas());
            // getJSONArray throws when "list" is missing, so such a reply produces no rows.
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String giftName = item.has("giftName") ? item.getString("giftName") : "";
                String giftIcon = item.has("giftIcon") ? item.getString("giftIcon") : "";
                ArrayList<GiftRankInfo.GiftSender> showers = parseSenders(item, "showerList");
                ArrayList<GiftRankInfo.GiftSender> users = parseSenders(item, "userList");
                result.add(new GiftRankInfo(giftName, giftIcon, showers, users));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        giftRanks = result;
    }

    /**
     * Missing fields default to an empty string or 0, and a missing key gives an empty list, which
     * GiftRankInfo's getters turn into null or blank entries. Errors are thrown on to
     * loadGiftRanks, so one bad sender drops its gift and every gift after it.
     */
    private ArrayList<GiftRankInfo.GiftSender> parseSenders(JSONObject item, String key) throws Exception {
        ArrayList<GiftRankInfo.GiftSender> result = new ArrayList<>();
        if (item.has(key)) {
            JSONArray array = item.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject sender = array.getJSONObject(i);
                String nickName = sender.has("nickName") ? sender.getString("nickName") : "";
                String picSrc = sender.has("picSrc") ? sender.getString("picSrc") : "";
                int giftNum = sender.has("giftNum") ? sender.getInt("giftNum") : 0;
                result.add(new GiftRankInfo.GiftSender(nickName, picSrc, giftNum));
            }
        }
        return result;
    }

    public ArrayList<GiftRankInfo> getGiftRanks() {
        return giftRanks;
    }
}
