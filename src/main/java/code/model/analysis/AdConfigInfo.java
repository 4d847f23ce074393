/*
 * Plain data holder for ad settings: single slots for open, floating and full-screen ads, and
 * lists for top banner, bottom banner and window ads, each entry an AdItemInfo.
 */
package code.model.analysis;

import java.io.Serializable;
import java.util.ArrayList;

public class AdConfigInfo {
    public AdItemInfo ad_open;                        // 启动广告
    public AdItemInfo ad_floating;                    // 浮动广告
    public AdItemInfo ad_full;                        // 全屏广告
    public ArrayList<AdItemInfo> ad_topbanner;        // 首页头部广告
    public ArrayList<AdItemInfo> ad_bottombanner;     // 首页底部广告
    public ArrayList<AdItemInfo> ad_window;           // 首页弹窗广告

    /**
     * Every field, times and durations included, is kept as a raw string; nothing here parses or
     * checks them.
     */
    public static class AdItemInfo implements Serializable {
        public String start;          // 开始时间
        public String end;            // 结束时间
        public String effect;         // 显示时长
        public String img;            // 图片地址
        public String open_type;      // 打开方式
        public String addr;           // 打开地址
        public String adid;           // 广告追踪id
    }
}
