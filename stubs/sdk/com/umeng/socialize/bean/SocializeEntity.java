// Stand-in for the Umeng social SDK (not on any registry here): what a share or sign-in call reports on.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
