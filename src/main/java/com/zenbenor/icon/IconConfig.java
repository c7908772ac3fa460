package com.zenbenor.icon;

import com.zenbenor.icon.bean.IconPo;

public class IconConfig {

	public static final IconPo[] EMPTY_ICONS = {};

	public static String baseUrl = "http://www.appserver.example:12080/apkfile/";
}
