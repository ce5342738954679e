/*
 * Holds fixed package-name tables as public static final arrays: one flat list, two tables of
 * eight rows each, and three AppRule arrays. In both tables only rows 0 and 1 carry names, and
 * rows 2 to 7 are zero-length, so anything that walks a table by row index finds names only in the
 * first two rows. The eight rows match in count the eight codes, 0 to 7, that PermissionStrings
 * maps to action text. Every value is a literal and nothing is computed. The final modifier fixes
 * only each array reference, so the elements of every array can still be assigned from any class.
 */
package com.baidu.security.privacy.permission;

public final class PrivacyPackageLists {

	/**
	 * Flat list of 56 package names. A base name and each of its underscore-suffixed variants are
	 * separate entries, so a variant with a suffix not written here is not in the array. Some of
	 * these names also appear in both rows of permissionPackageGroups, so one name can be in this
	 * list and in those groups at the same time.
	 */
	public static final String baiduPackages[] = {
		"com.baidu.searchbox_nokia", "com.baidu.searchbox_lenovo", "com.baidu.searchbox_samsung", "com.baidu.searchbox_huawei", "com.baidu.searchbox_bbk", "com.baidu.searchbox_coolpad", "com.baidu.searchbox_ktouch", "com.baidu.searchbox_htc", "com.baidu.searchbox_moto", "com.baidu.searchbox_hisense", 
        "com.baidu.searchbox_haier", "com.baidu.searchbox_zte", "com.baidu.searchbox_tcl", "com.baidu.searchbox_oppo", "com.baidu.searchbox_gionee", "com.baidu.searchbox_spreadtrum", "com.baidu.searchbox_tianyi", "com.baidu.searchbox_sony", "com.baidu.searchbox_sj", "com.baidu.searchbox", 
        "com.baidu.search", "com.baidu.netdisk", "com.baidu.netdisk_ss", "com.baidu.netdisk_qualcomm", "com.baidu.netdisk_sony", "com.baidu.netdisk_jingli", "com.baidu.netdisk_mtk", "com.baidu.solution.tv", "com.baidu.BaiduMap", "com.baidu.browser.apps", 
        "com.baidu.input", "com.baidu.launcher", "com.baidu.video", "com.baidu.videoplayer", "com.baidu.hao123", "com.baidu.news", "com.baidu.wallpaper", "com.baidu.kx", "com.baidu.baidutranslate", "cn.jingling.motu.photowonder", 
        "bdmobile.android.app", "com.baidu.tieba", "com.ting.mp3.oemc.android", "com.ting.mp3.android", "com.baidu.musicplayer", "com.baidu.appsearch", "com.baidu.iknow", "com.baidu.baike", "com.baidu.travel", "com.baidu.wenku", 
        "com.baidu.android.keyguard", "com.baidu.voiceassistant", "com.baidu.xcloud.netdisk", "com.baidu.browser.apps_sj", "com.baidu.browser.apps_hw", "com.baidu.browser.apps_yt"
	};
	
    /**
     * Eight rows of package names: row 0 holds 112 names, row 1 holds 110, and rows 2 to 7 are
     * empty arrays. Many names appear in both row 0 and row 1, so a name found in one row may also
     * be in the other. For n from 2 to 7, permissionPackageGroups[n] has length 0, so a loop over
     * that row never runs its body. An index of 8 or more, or below 0, throws
     * ArrayIndexOutOfBoundsException. Neither row is sorted, so Arrays.binarySearch cannot be used
     * on a row as it stands.
     */
    public static final String permissionPackageGroups[][] = {
        {
            "com.tencent.mobileqq", "com.qihoo.appstore", "com.dragon.android.pandaspace", "com.sina.weibo", "com.baidu.searchbox", "com.autonavi.cmccmap", "com.aptech.QQVoice", "com.Qunar", "cn.com.fetion", "com.funcity.taxi.passenger", 
            "com.google.android.apps.maps", "com.baidu.security", "com.ailiaoicall", "com.daldato.dxhome", "com.chinamworld.main", "com.palmdream.BoyacaiAndroid", "com.cmcc.mobilevideo", "cn.com.tiros.android.navidog", "com.hexin.plat.android", "com.huawei.pisa.activity", 
            "cn.mucang.xiaomi.android.wz", "com.icbc", "com.tencent.qqphonebook", "com.blovestorm", "com.android.cheyooh", "com.intsig.BizCardReader", "com.yx", "com.neusoft.td.android.wo116114", "com.eshore.ezone", "com.mapbar.android.mapbarmap", 
            "cn.emagsoftware.gamehall", "com.duoku.coolreader", "com.snda.youni", "com.lectek.android.sfreader", "com.jiayuan", "com.qihoo360.contacts", "com.lectek.android.ecp", "com.android.dazhihui", "com.baidu.voiceassistant", "com.sina.weibog3", 
            "com.italk24", "com.egame", "com.bankcomm", "com.rytong.bankps", "com.pdager", "com.mtime", "com.baidu.launcher", "com.whatsapp", "com.ganji.android", "com.miui.mihome2", 
            "com.google.android.gsf", "com.facebook.katana", "jp.naver.line.android", "com.zhc.newAndroidzb", "com.lenovo.service", "com.samsung.swift.app.kiesair", "com.taobao.wwseller", "cn.emoney.level2", "com.chinatelecom.bestpayclient", "com.flightmanager.view", 
            "cn.cj.pe", "com.tencent.pengyou", "com.skype.rover", "com.autonavi.xmgd.navigator.toc", "com.daldato.dxbb", "com.chinamworld.bocmbcs", "com.lashou.groupurchasing", "telecom.mdesk", "com.achievo.vipshop", "com.iflytek.viafly", 
            "cn.com.cmbc.mbank", "com.cubic.autohome", "com.lasun.mobile.client.activity", "com.eastmoney.android.berlin", "com.alibaba.wireless", "com.greenpoint.android.mc10086.activity", "com.chinamworld.bocmbci", "cmb.pb", "com.tencent.map", "com.yybackup", 
            "com.songshulin.android.roommate", "com.sg.sledog", "com.lakala.android", "com.kakao.talk", "com.jb.gosms", "com.lenovo.leos.cloud.sync", "com.jsmcc", "com.dft.hb.app", "com.gfjgj.dzh", "com.chinatelecom.pim", 
            "com.job.android", "com.sohu.auto.helper", "com.thestore.main", "com.google.android.googlequicksearchbox", "com.moon.apps.wxwgps", "com.dangdang.buy2", "com.suning.mobile.ebuy", "com.sdu.didi.psnger", "com.feinno.felio", "com.besttone.elocal", 
            "com.kuxun.scliang.huoche", "cn.msn.messenger", "com.babytree.apps.pregnancy", "com.voice.assistant.main", "com.skvalex.callrecorder", "com.quanleimu.activity", "com.viber.voip", "com.yunlian.wewe", "com.kuxun.scliang.ivoyage", "com.sf.activity", 
            "com.sygic.aura", "com.keepc"
        }, {
            "com.tencent.mobileqq", "com.qihoo.appstore", "com.qihoo360.mobilesafe", "com.dragon.android.pandaspace", "com.imangi.templerun2", "com.wandoujia.phoenix2", "com.sina.weibo", "com.tencent.qqpimsecure", "com.baidu.BaiduMap", "cn.opda.a.phonoalbumshoushou", 
            "com.baidu.searchbox", "com.moji.mjweather", "com.autonavi.cmccmap", "com.duowan.mobile", "com.anyisheng.doctoran", "com.shoujiduoduo.ringtone", "com.autonavi.minimap", "cn.com.fetion", "sina.mobile.tianqitong", "com.duomi.android", 
            "com.gau.go.launcherex", "com.blsm.nxm", "com.blsm.qqcs", "com.ailiaoicall", "com.nd.android.pandahome2", "com.lbe.security", "com.passfeed.activity", "com.chinamworld.main", "com.aspire.mm", "com.palmdream.BoyacaiAndroid", 
            "com.cmcc.mobilevideo", "cn.com.tiros.android.navidog", "com.infinit.wostore.ui", "com.hexin.plat.android", "cld.navi.mainframe", "com.huawei.pisa.activity", "com.qihoo360.mobilesafe_mtk6573", "com.android.bankabc", "com.tencent.qqphonebook", "com.blovestorm", 
            "com.ijinshan.mguard", "com.lenovo.safecenter", "com.anguanjia.safe", "com.android.cheyooh", "com.yx", "com.neusoft.td.android.wo116114", "com.eshore.ezone", "com.mapbar.android.mapbarmap", "com.ijinshan.duba", "com.duoku.coolreader", 
            "com.snda.youni", "com.jiayuan", "com.qihoo360.contacts", "com.chinamobile.cmccwifi", "com.lectek.android.ecp", "com.android.dazhihui", "com.baidu.voiceassistant", "com.sina.weibog3", "com.italk24", "com.bankcomm", 
            "com.rytong.bankps", "com.pdager", "com.xiaomi.shop", "com.whatsapp", "com.ganji.android", "com.miui.mihome2", "com.corp21cn.mail189", "com.zhc.newAndroidzb", "com.lenovo.leos.appstore", "com.samsung.swift.app.kiesair", 
            "com.app.hero.ui", "com.taobao.wwseller", "cn.emoney.level2", "com.flightmanager.view", "com.huawei.appmarket", "cn.cj.pe", "com.tencent.pengyou", "com.autonavi.xmgd.navigator.toc", "com.nqmobile.antivirus20", "com.lashou.groupurchasing", 
            "telecom.mdesk", "com.achievo.vipshop", "com.iflytek.viafly", "cn.com.cmbc.mbank", "com.xiaomi.channel", "com.eastmoney.android.berlin", "com.alibaba.wireless", "com.tencent.map", "com.yybackup", "com.songshulin.android.roommate", 
            "com.jb.gosms", "com.lenovo.leos.cloud.sync", "com.jsmcc", "com.dft.hb.app", "com.gfjgj.dzh", "com.job.android", "com.qihoo360.mobilesafe_mobilepad", "com.sohu.auto.helper", "com.thestore.main", "com.google.android.googlequicksearchbox", 
            "com.feinno.felio", "com.wali.NetworkAssistant", "com.besttone.elocal", "cn.msn.messenger", "com.ninja.sms", "com.voice.assistant.main", "com.doodoobird.activity", "com.viber.voip", "com.yunlian.wewe", "com.keepc"
        }, new String[0], new String[0], new String[0], new String[0], new String[0], new String[0]
    };
    
    /**
     * Has the same eight-row shape as permissionPackageGroups but holds other names: row 0 holds
     * 49, row 1 holds 44, and rows 2 to 7 are zero-length. Several names appear in both rows, and
     * a few also appear in the permission groups, so the two tables overlap and do not split the
     * packages into separate sets. The same index rules apply: n from 0 to 7 is valid, only n of 0
     * or 1 yields names, and any n outside 0 to 7 throws. Row 0 and row 1 are not sorted.
     */
    public static final String featurePackageGroups[][] = {
        {
            "org.funship.findsomething", "com.carrot.carrotfantasy", "com.changba", "org.cocos2dx.FishingJoy2", "com.teetaa.activity", "com.letv.android.client", "com.nd.android.pandahome2", "com.mas.wawagame.lord320", "com.sec.chaton", "com.passfeed.activity", 
            "com.starfield.game.android.zhajinhua", "com.fone.player", "org.orangenose.games", "com.jiubang.goscreenlock", "com.byread.reader", "com.sskj.flashlight", "viva.reader", "com.lanteanstudio.compass", "com.estream.nba", "com.xs.cn", 
            "tiger.unfamous", "com.iyd.reader.ReadingJoy", "com.lk.wzzj.duoku", "air.com.uuzu.mjhapk.duoku", "com.google.android.voicesearch", "com.yoka.hotman", "com.tencent.qqlauncher", "com.Nexon.DunfightENGF1", "com.tianshenzhuan.tsz.DK", "com.lenovo.FileBrowser", 
            "cn.fangcun", "bzsm.x", "com.temobi.mdm.lohas", "com.hortor.pictoword", "com.xxstudio", "com.rao.flyfish.huntfish", "com.mobileuncle.toolbox", "App.AndroidWindows7", "com.lx.launcher", "com.nd.android.smarthome", 
            "com.Joyreach.FishWar", "com.tencent.qq.kddi", "gps.sj.xunren.wxgzong", "com.snda.tt", "com.mygolbs.mybus", "com.lenovo.launcher", "com.soco.growaway", "cn.appfactory.weather", "org.zywx.wbpalmstar.widgetone.uex10074790"            
        }, {
            "com.snda.wifilocating", "com.carrot.carrotfantasy", "com.shuqi.controller", "com.ximalaya.ting.android", "com.blsm.khl", "com.android.vending", "com.cungu.callrecorder.ui", "com.blsm.mm", "com.aspire.g3wlan.client", "com.dewmobile.kuaiya", 
            "com.lingdong.client.android", "com.fone.player", "com.qihoo360.launcher", "com.blsm.sft", "com.moxiu.launcher", "com.when.android.calendar365", "cn.andouya", "com.huawei.dsm.filemanager", "com.doujiao.zhubopoker.activity", "com.popcap.pvzthirdwvga", 
            "com.estream.nba", "com.google.android.voicesearch", "com.sxiaoao.car3d2", "cn.koogame.Fighter", "com.snda.cloudary", "org.microemu.android.Midlet20100827113934578", "com.founder.font.ui", "com.sina.news", "com.zhadui.stream", "com.temobi.mdm.lohas", 
            "com.popcap.pvzoriginal", "com.mas.wawagame.Kuwalord", "com.qihoo360.launcher.screenlock", "net.hidroid.hisurfing", "game.main", "com.mobileaction.AmAgent", "com.netease.mkey", "jb.activity.mbook", "com.game5a.leitingzhanjihd", "cn.com.opda.android.update", 
            "com.snda.tt", "com.mygolbs.mybus", "org.microemu.android.zszq.HK.Stock", "org.zywx.wbpalmstar.widgetone.uex10074790"
        }, new String[0], new String[0], new String[0], new String[0], new String[0], new String[0]
    };
    
    /**
     * Zero-length AppRule array. Its length is 0, so any loop over it does nothing, and reading
     * ruleSetOne[0] throws ArrayIndexOutOfBoundsException. The field is final and a Java array
     * cannot grow, so it can never hold a rule.
     */
    public static final AppRule ruleSetOne[] = {};
    
    /**
     * Also zero-length, so it behaves like ruleSetOne: it has no element to read and no slot to
     * fill.
     */
    public static final AppRule ruleSetTwo[] = {};
    
    /**
     * Zero-length as well, so none of the three rule sets supplies an AppRule value or text
     * through these fields.
     */
    public static final AppRule ruleSetThree[] = {};
	
}
