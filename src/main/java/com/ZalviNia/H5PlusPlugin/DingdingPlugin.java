package com.ZalviNia.H5PlusPlugin;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;

/**
 * The page's DingTalk share plugin; onCreate sets iddShareApi with the manifest's app id.
 */
public class DingdingPlugin {
    public static IDDShareApi iddShareApi = null;
}
