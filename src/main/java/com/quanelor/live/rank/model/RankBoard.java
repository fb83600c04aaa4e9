package com.quanelor.live.rank.model;

import com.quanelor.live.R;
import com.quanelor.live.chat.ImageSource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One rank board: its name, its type (0 rich, 1 shower, 2 rose) and four period lists, index 0
 * day, 1 week, 2 month and 3 all.
 */
public class RankBoard {

    private static final String[] periodKeys = {"dayList", "weekList", "monthList", "totalList"};

    private String name;
    private int type;
    private ArrayList<ArrayList<RankUser>> periodLists = new ArrayList<>();

    public RankBoard(String name, int type) {
        this.name = name;
        this.type = type;
        for (int i = 0; i < periodKeys.length; i++) {
            periodLists.add(new ArrayList<RankUser>());
        }
    }

    /**
     * Fills the period lists from a board object. Missing lists stay empty; a parse error keeps
     * the entries read so far.
     */
    void parse(JSONObject json) {
        try {
            for (int i = 0; i < periodKeys.length; i++) {
                if (!json.has(periodKeys[i])) {
                    continue;
                }
                JSONArray array = json.getJSONArray(periodKeys[i]);
                ArrayList<RankUser> list = periodLists.get(i);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject item = array.getJSONObject(j);
                    String nickName = item.has("nickName") ? item.getString("nickName") : "";
                    String picSrc = item.has("picSrc") ? item.getString("picSrc") : "";
                    long score = item.has("score") ? item.getLong("score") : 0;
                    int vsId = item.has("vsId") ? item.getInt("vsId") : 0;
                    list.add(new RankUser(vsId, nickName, picSrc, score));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Never null for periods 0 to 3: a period the reply lacks is an empty list.
     */
    public ArrayList<RankUser> getPeriodList(int period) {
        return periodLists.get(period);
    }

    /**
     * One ranked user: id, nickname, avatar and the score the board ranks by.
     */
    public static class RankUser {
        private int vsId;
        private String nickName;
        private ImageSource icon;
        private long score;

        public RankUser(int vsId, String nickName, String picSrc, long score) {
            this.vsId = vsId;
            this.nickName = nickName;
            this.icon = new ImageSource(picSrc);
            this.icon.setPlaceholderRes(R.mipmap.rank_user_logo_default);
            this.score = score;
        }

        public int getVsId() {
            return vsId;
        }

        public String getNickName() {
            return nickName;
        }

        public ImageSource getIcon() {
            return icon;
        }

        public long getScore() {
            return score;
        }
    }
}
