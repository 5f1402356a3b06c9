package cn.velnorex.mobile.owner.activity;

/**
 * 资讯详情（extras "dataStr"、"new_type"）。与聊天模块的同名页面完全相同，只保留那一份实现。
 */
public class ActivityNewDetail extends cn.velnorex.mobile.chat.activity.ActivityNewDetail {
}
