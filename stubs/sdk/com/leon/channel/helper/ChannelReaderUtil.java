// Stand-in for the channel reader library: the channel is the installed package file's ZIP comment.
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            return apk.getComment();
        } catch (Exception e) {
            return null;
        }
    }
}
