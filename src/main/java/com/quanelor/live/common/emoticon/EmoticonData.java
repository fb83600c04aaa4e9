/*
 * Holds the built-in emoticons in static, process-wide state, pairing each localized text with an
 * image resource by array index. loadEmoticons resolves the texts through a Context. It fills a
 * text-to-image map for lookup and an ordered list that has a "delete" entry after every 20
 * emoticons and one at the end. getEmoticonResource and getEmoticonList return nothing useful
 * until loadEmoticons has run, and EmoticonManager's constructor calls it first. Both collections
 * are handed out live and shared by every caller.
 */
package com.quanelor.live.common.emoticon;

import android.content.Context;

import com.quanelor.live.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EmoticonData {

    /**
     * Parallel to imageIds: entry i's text belongs to imageIds[i]. The load loop runs over this
     * array's length and indexes imageIds with the same i. Both arrays must keep the same length
     * and order, or images pair with the wrong text, or an index past the end of imageIds throws.
     */
    private final static int[] stringIds = { R.string.emoticon_ziya, R.string.emoticon_tiaopi, R.string.emoticon_liuhan, R.string.emoticon_touxiao,
            R.string.emoticon_zaijian, R.string.emoticon_qiaoda, R.string.emoticon_cahan, R.string.emoticon_liulei, R.string.emoticon_daku,
            R.string.emoticon_xu, R.string.emoticon_ku, R.string.emoticon_zhuakuang, R.string.emoticon_weiqu, R.string.emoticon_keai,
            R.string.emoticon_se, R.string.emoticon_haixiu, R.string.emoticon_deyi, R.string.emoticon_tu, R.string.emoticon_weixiao, R.string.emoticon_nu,
            R.string.emoticon_ganga, R.string.emoticon_jingkong, R.string.emoticon_lenghan, R.string.emoticon_baiyan, R.string.emoticon_aoman,
            R.string.emoticon_nanguo, R.string.emoticon_jingya, R.string.emoticon_yiwen, R.string.emoticon_kun, R.string.emoticon_momoda,
            R.string.emoticon_hanxiao, R.string.emoticon_shuai, R.string.emoticon_piezui, R.string.emoticon_yinxian, R.string.emoticon_fendou,
            R.string.emoticon_fadai, R.string.emoticon_zuohengheng, R.string.emoticon_youhengheng, R.string.emoticon_baobao, R.string.emoticon_huaixiao,
            R.string.emoticon_bishi, R.string.emoticon_yun, R.string.emoticon_dabing, R.string.emoticon_kelian, R.string.emoticon_jie, R.string.emoticon_bizui,
            R.string.emoticon_shuijue, R.string.emoticon_zhouma, R.string.emoticon_zhemo, R.string.emoticon_koubi, R.string.emoticon_guzhang,
            R.string.emoticon_qiudaliao, R.string.emoticon_dahaqian, R.string.emoticon_kuaikuliao, R.string.emoticon_xia, R.string.emoticon_zhutou,
            R.string.emoticon_meigui, R.string.emoticon_bianbian, R.string.emoticon_zhadan, R.string.emoticon_caidao, R.string.emoticon_aixin,
            R.string.emoticon_shiai, R.string.emoticon_qiang, R.string.emoticon_ruo, R.string.emoticon_woshou, R.string.emoticon_shengli,
            R.string.emoticon_baoquan, R.string.emoticon_diaoxie, R.string.emoticon_mifan, R.string.emoticon_dangao, R.string.emoticon_xigua,
            R.string.emoticon_pijiu, R.string.emoticon_piaochong, R.string.emoticon_gouyin, R.string.emoticon_en_ok, R.string.emoticon_aini,
            R.string.emoticon_kafei, R.string.emoticon_yueliang, R.string.emoticon_dao, R.string.emoticon_chajin, R.string.emoticon_quantou,
            R.string.emoticon_xinsuiliao, R.string.emoticon_taiyang, R.string.emoticon_liwu, R.string.emoticon_piqiu, R.string.emoticon_kulou,
            R.string.emoticon_shandian, R.string.emoticon_lanqiu, R.string.emoticon_pingpang, R.string.emoticon_en_no, R.string.emoticon_maomi,
            R.string.emoticon_hongshuangxi, R.string.emoticon_bianpao, R.string.emoticon_hongdenglong, R.string.emoticon_majiang, R.string.emoticon_maikefeng,
            R.string.emoticon_lipindai, R.string.emoticon_xinfeng, R.string.emoticon_xiangqi, R.string.emoticon_lazhu, R.string.emoticon_baojin,
            R.string.emoticon_bangbangtang, R.string.emoticon_naiping, R.string.emoticon_miantiao, R.string.emoticon_xiangjiao, R.string.emoticon_feiji,
            R.string.emoticon_qiche, R.string.emoticon_zuochetou, R.string.emoticon_chexiang, R.string.emoticon_youchetou, R.string.emoticon_duoyun,
            R.string.emoticon_xiayu, R.string.emoticon_chaopiao, R.string.emoticon_xiongmao, R.string.emoticon_dengpao, R.string.emoticon_naozhong,
            R.string.emoticon_yusan, R.string.emoticon_zuanjie, R.string.emoticon_zhijin, R.string.emoticon_shouqiang};

    /**
     * Image resources in the same order as stringIds; each one is stored under the text resolved
     * from the matching string ID.
     */
    private final static int[] imageIds = { R.mipmap.emoticon_ziya, R.mipmap.emoticon_tiaopi, R.mipmap.emoticon_liuhan, R.mipmap.emoticon_touxiao,
            R.mipmap.emoticon_zaijian, R.mipmap.emoticon_qiaoda, R.mipmap.emoticon_cahan, R.mipmap.emoticon_liulei, R.mipmap.emoticon_daku,
            R.mipmap.emoticon_xu, R.mipmap.emoticon_ku, R.mipmap.emoticon_zhuakuang, R.mipmap.emoticon_weiqu, R.mipmap.emoticon_keai, R.mipmap.emoticon_se,
            R.mipmap.emoticon_haixiu, R.mipmap.emoticon_deyi, R.mipmap.emoticon_tu, R.mipmap.emoticon_weixiao, R.mipmap.emoticon_nu,
            R.mipmap.emoticon_ganga, R.mipmap.emoticon_jingkong, R.mipmap.emoticon_lenghan, R.mipmap.emoticon_baiyan, R.mipmap.emoticon_aoman,
            R.mipmap.emoticon_nanguo, R.mipmap.emoticon_jingya, R.mipmap.emoticon_yiwen, R.mipmap.emoticon_kun, R.mipmap.emoticon_momoda,
            R.mipmap.emoticon_hanxiao, R.mipmap.emoticon_shuai, R.mipmap.emoticon_piezui, R.mipmap.emoticon_yinxian, R.mipmap.emoticon_fendou,
            R.mipmap.emoticon_fadai, R.mipmap.emoticon_zuohengheng, R.mipmap.emoticon_youhengheng, R.mipmap.emoticon_baobao, R.mipmap.emoticon_huaixiao,
            R.mipmap.emoticon_bishi, R.mipmap.emoticon_yun, R.mipmap.emoticon_dabing, R.mipmap.emoticon_kelian, R.mipmap.emoticon_jie, R.mipmap.emoticon_bizui,
            R.mipmap.emoticon_shuijue, R.mipmap.emoticon_zhouma, R.mipmap.emoticon_zhemo, R.mipmap.emoticon_koubi, R.mipmap.emoticon_guzhang,
            R.mipmap.emoticon_qiudaliao, R.mipmap.emoticon_dahaqian, R.mipmap.emoticon_kuaikuliao, R.mipmap.emoticon_xia, R.mipmap.emoticon_zhutou,
            R.mipmap.emoticon_meigui, R.mipmap.emoticon_bianbian, R.mipmap.emoticon_zhadan, R.mipmap.emoticon_caidao, R.mipmap.emoticon_aixin,
            R.mipmap.emoticon_shiai, R.mipmap.emoticon_qiang, R.mipmap.emoticon_ruo, R.mipmap.emoticon_woshou, R.mipmap.emoticon_shengli,
            R.mipmap.emoticon_baoquan, R.mipmap.emoticon_diaoxie, R.mipmap.emoticon_mifan, R.mipmap.emoticon_dangao, R.mipmap.emoticon_xigua,
            R.mipmap.emoticon_pijiu, R.mipmap.emoticon_piaochong, R.mipmap.emoticon_gouyin, R.mipmap.emoticon_en_ok, R.mipmap.emoticon_aini,
            R.mipmap.emoticon_kafei, R.mipmap.emoticon_yueliang, R.mipmap.emoticon_dao, R.mipmap.emoticon_chajin, R.mipmap.emoticon_quantou,
            R.mipmap.emoticon_xinsuiliao, R.mipmap.emoticon_taiyang, R.mipmap.emoticon_liwu, R.mipmap.emoticon_piqiu, R.mipmap.emoticon_kulou,
            R.mipmap.emoticon_shandian, R.mipmap.emoticon_lanqiu, R.mipmap.emoticon_pingpang, R.mipmap.emoticon_en_no, R.mipmap.emoticon_maomi,
            R.mipmap.emoticon_hongshuangxi, R.mipmap.emoticon_bianpao, R.mipmap.emoticon_hongdenglong, R.mipmap.emoticon_majiang, R.mipmap.emoticon_maikefeng,
            R.mipmap.emoticon_lipindai, R.mipmap.emoticon_xinfeng, R.mipmap.emoticon_xiangqi, R.mipmap.emoticon_lazhu, R.mipmap.emoticon_baojin,
            R.mipmap.emoticon_bangbangtang, R.mipmap.emoticon_naiping, R.mipmap.emoticon_miantiao, R.mipmap.emoticon_xiangjiao, R.mipmap.emoticon_feiji,
            R.mipmap.emoticon_qiche, R.mipmap.emoticon_zuochetou, R.mipmap.emoticon_chexiang, R.mipmap.emoticon_youchetou, R.mipmap.emoticon_duoyun,
            R.mipmap.emoticon_xiayu, R.mipmap.emoticon_chaopiao, R.mipmap.emoticon_xiongmao, R.mipmap.emoticon_dengpao, R.mipmap.emoticon_naozhong,
            R.mipmap.emoticon_yusan, R.mipmap.emoticon_zuanjie, R.mipmap.emoticon_zhijin, R.mipmap.emoticon_shouqiang};


    /**
     * Raw map from resolved (localized) text to boxed resource ID. It is keyed by what the string
     * resources produced at load time, so two IDs resolving to the same text leave only the later
     * image.
     */
    private static final HashMap emoticonMap = new HashMap();
    /**
     * Ordered emoticons with delete entries mixed in. EmoticonManager walks it to build its regex
     * and skips the delete entries by their resource ID.
     */
    private static final ArrayList<Emoticon> emoticonList = new ArrayList<Emoticon>();

    /**
     * Set after the first full load; it is the only part of the load condition that is false
     * before anything has been loaded.
     */
    private static boolean loaded = false;


    /**
     * 获取emoticon的资源ID。
     */
    public static Integer getEmoticonResource(String key) {
        // Returns null before loading and for any text not in the map, including "delete", which
        // goes only into the list. EmoticonManager treats null as the cue to try BadgeMap next.
        return (Integer) emoticonMap.get(key);
    }

    /**
     * Text given to every delete entry in the list. It is never put in emoticonMap, so it cannot
     * resolve to an image through getEmoticonResource.
     */
    public static String getDeleteText() {
        return "delete";
    }

    /**
     * 获取emoticon和删除键的列表。
     */
    public static ArrayList<Emoticon> getEmoticonList() {
        // Returns the shared list itself, so any change a caller makes is seen by every other
        // caller and by later pattern builds.
        return emoticonList;
    }

    public static void loadEmoticons(Context context) {
        // Before the first load, loaded is false. After a load, both collections hold entries, so
        // the condition is true again and each call clears and rebuilds them from the given
        // Context.
        if (!loaded || (emoticonMap.size() > 0) || (emoticonList.size() > 0)) {
            // Clearing first keeps repeated calls from stacking duplicate list entries.
            emoticonMap.clear();
            emoticonList.clear();
            for (int i = 0; i < stringIds.length; i++) {
                // Text comes from the Context's resources, so the tokens depend on the locale in
                // effect at load time.
                String text = context.getString(stringIds[i]);
                emoticonList.add(new Emoticon(text, imageIds[i]));
                emoticonMap.put(text, imageIds[i]);

                // Fires after indices 19, 39, …, that is after each 20th emoticon. With the 120
                // entries listed, it fires 6 times, giving 126 list items.
                if ((i + 1) % 20 == 0) {
                    emoticonList.add(new Emoticon(getDeleteText(), R.mipmap.emoticon_delete));
                }
            }

            // Makes sure the list ends with a delete entry. With 45 emoticons, deletes follow the
            // 20th and 40th, and this adds a third after the 45th. With 120, the last item is
            // already a delete, so nothing is added. The list is non-empty here because stringIds
            // is.
            if (emoticonList.get(emoticonList.size() - 1).resourceId != R.mipmap.emoticon_delete) {
                emoticonList.add(new Emoticon(getDeleteText(), R.mipmap.emoticon_delete));
            }

            // Marks the collections as filled.
            loaded = true;
        }
    }

    /**
     * Value pair of display text and image resource. The private constructor means only
     * EmoticonData creates instances; the fields are public and can be reassigned by anyone
     * holding one.
     */
    public static class Emoticon {

        public String text;
        public int resourceId;

        private Emoticon(String text, int resId) {
            this.text = text;
            this.resourceId = resId;
        }
    }

}
