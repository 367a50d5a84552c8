/*
 * Holds the career and interest tables as flat string rows and turns them into a
 * category-to-options map. toCollection builds a fresh LinkedHashMap on each call, and
 * convertCareer maps a stored key list back to display names through findValue. The tables are
 * static and never written, so the single instance from getInstance holds no state of its own.
 */
package com.belvanex.app.linjin.util;

import android.content.Context;

import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.bo.KeyValueBo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 职业、兴趣的选项表。每个选项表左侧是分类，右侧是该分类下的选项；选项的 key 保存到用户资料中，
 * 多个 key 用逗号分隔。
 */
public class ConfigConstants {

    private static final String SEPARATOR = ",";

    /**
     * 职业：每行第一项是分类，其后是分类下的职业；每项为 key、名称
     */
    private static final String[][] CAREERS = {
            { "1", "计算机/互联网", "101", "软件工程师", "102", "产品经理", "103", "设计师", "104", "运营", "105", "测试工程师" },
            { "2", "金融", "201", "银行", "202", "证券/基金", "203", "保险", "204", "会计/审计" },
            { "3", "教育/科研", "301", "教师", "302", "科研人员", "303", "培训师" },
            { "4", "医疗", "401", "医生", "402", "护士", "403", "药剂师" },
            { "5", "政府/事业单位", "501", "公务员", "502", "事业单位职员" },
            { "6", "商业/服务", "601", "销售", "602", "市场", "603", "餐饮", "604", "零售", "605", "个体经营" },
            { "7", "制造/建筑", "701", "工程师", "702", "技术工人", "703", "建筑/房地产" },
            { "8", "其他", "801", "学生", "802", "自由职业", "803", "退休", "804", "其他" } };

    /**
     * 兴趣：格式同职业
     */
    private static final String[][] INTERESTS = {
            { "1", "运动", "101", "跑步", "102", "游泳", "103", "篮球", "104", "足球", "105", "羽毛球", "106", "健身" },
            { "2", "文艺", "201", "音乐", "202", "电影", "203", "阅读", "204", "摄影", "205", "书画" },
            { "3", "生活", "301", "美食", "302", "旅行", "303", "购物", "304", "宠物", "305", "园艺" },
            { "4", "亲子", "401", "育儿", "402", "早教" },
            { "5", "其他", "501", "棋牌", "502", "游戏", "503", "数码" } };

    private static ConfigConstants instance;

    private ConfigConstants() {
    }

    /**
     * synchronized so that threads calling at the same moment all get the same instance.
     */
    public static synchronized ConfigConstants getInstance() {
        if (instance == null) {
            instance = new ConfigConstants();
        }
        return instance;
    }

    /**
     * 职业选项表，分类按表中顺序；每次返回新的对象，选中状态互不影响
     */
    public Map<KeyValueBo, List<KeyValueBo>> getCareerInfo(Context context) {
        return toCollection(CAREERS);
    }

    /**
     * 兴趣选项表，同 getCareerInfo
     */
    public Map<KeyValueBo, List<KeyValueBo>> getInterestInfo(Context context) {
        return toCollection(INTERESTS);
    }

    /**
     * 把逗号分隔的职业 key 转成逗号分隔的职业名称；不认识的 key 跳过，keys 为空时返回 ""
     */
    public String convertCareer(Context context, String keys) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(keys)) {
            // For example "101, 999,203" gives 软件工程师,会计/审计. Each key is trimmed, 999 matches
            // nothing and is skipped, and a comma goes only between names that were found.
            for (String key : keys.split(SEPARATOR)) {
                String value = findValue(CAREERS, key.trim());
                if (value != null) {
                    if (sb.length() > 0) {
                        sb.append(SEPARATOR);
                    }
                    sb.append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * In each row, [0] and [1] are the category key and name, and pairs follow from index 2. For {
     * "4", "医疗", "401", "医生", "402", "护士", "403", "药剂师" } the map gets key (4, 医疗) with items
     * (401, 医生), (402, 护士) and (403, 药剂师). Every row needs an even length, or row[i + 1] runs past
     * the end.
     */
    private static Map<KeyValueBo, List<KeyValueBo>> toCollection(String[][] table) {
        // LinkedHashMap keeps the rows' order, so iteration follows the table as written.
        Map<KeyValueBo, List<KeyValueBo>> collection = new LinkedHashMap<KeyValueBo, List<KeyValueBo>>();
        for (String[] row : table) {
            List<KeyValueBo> items = new ArrayList<KeyValueBo>();
            for (int i = 2; i < row.length; i += 2) {
                items.add(new KeyValueBo(row[i], row[i + 1]));
            }
            collection.put(new KeyValueBo(row[0], row[1]), items);
        }
        return collection;
    }

    /**
     * 在分类下的选项中查 key 对应的名称，查不到返回 null
     */
    private static String findValue(String[][] table, String key) {
        // Only option pairs are searched, never the category columns, so key "4" returns null
        // while "401" returns 医生. The first match wins.
        for (String[] row : table) {
            for (int i = 2; i < row.length; i += 2) {
                if (row[i].equals(key)) {
                    return row[i + 1];
                }
            }
        }
        return null;
    }
}
