package cn.velnorex.mobile.owner.activity;

/**
 * 使用帮助（软件设置中的入口），与“关于我们”中的帮助文档是同一页面。
 */
public class ActivityHelp extends ActivityHelpDoc {
}
