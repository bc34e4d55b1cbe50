package com.ralnodor.ypd.push;

import android.content.Context;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The sounds the app plays, as a speaker would hear them (every sound lasts 300 ms). */
class Sounds {
    final List<DataSource> played = new CopyOnWriteArrayList<>();

    Sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /** A raw sound, by resource id, as played by Uri (the way the push code names sounds). */
    static DataSource raw(Context context, int id) {
        return DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
    }

    /** A raw sound as MediaPlayer.create(context, id) plays it. */
    static DataSource rawById(Context context, int id) {
        return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id);
    }
}
