/*
 * Empty activity that adds nothing to Container.
 */
package cn.velnorex.mobile.chat.activity;

public class ActivityFriendInfo extends Container {
}
