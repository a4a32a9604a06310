/*
 * Plays five short sound effects from a SoundPool that start creates and stop releases. A newly
 * loaded sample plays once loading completes, through a listener set on the pool. The pool and
 * context both come from start, so play needs start to have run first and stop not to have run
 * since.
 */
package com.melnozo.tooncam.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.melnozo.tooncam.R;

public class SoundEffectManager {

    private SoundPool soundPool ;
    private Context  context ;
    int effectSoundNum = 5 ;
    private int[] soundIds = {0, 0, 0, 0, 0} ;
    AudioManager audio;

    public void start(Context pContext)
    {
        context = pContext;
        audio=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // API 21 and up build the pool with media-usage attributes. Older versions use the
        // stream-type constructor with the same limit of five streams.
        if( Build.VERSION.SDK_INT >= 21 ) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(effectSoundNum)
                    .build();
        }
        else {
            soundPool = new SoundPool(effectSoundNum, AudioManager.STREAM_MUSIC, 0);
        }


    }

    public void stop()
    {
        if( soundIds != null) {
            for( int i = 0 ; i < soundIds.length ; i++) {
                // Zeroing the ids makes every effect load again into the pool created by the next
                // start.
                soundIds[i] = 0 ;
            }
        }

        if( soundPool != null) {
            soundPool.release();
            soundPool = null ;
        }
    }

    public void play( int effectIdx)
    {

        // A sample already loaded plays again under its id; only the first call for an index loads
        // it. Indexes outside 0 to 4 load nothing.
        if( effectIdx >= 0 && effectIdx < soundIds.length && soundIds[ effectIdx] != 0) {
            // Plays at half volume on both channels, with priority 0, no loop and normal rate.
            soundPool.play( soundIds[ effectIdx], 0.5f, 0.5f, 0, 0, 1);
            return;
        }
        if( effectIdx == 0)
            soundIds[ effectIdx]= soundPool.load( context, R.raw.tab_item, 0 ) ;
        else if(effectIdx == 1)
            soundIds[ effectIdx]= soundPool.load( context, R.raw.tab, 0 ) ;
        else if(effectIdx == 2)
            soundIds[ effectIdx]= soundPool.load( context, R.raw.random, 0 ) ;
        else if(effectIdx == 3)
            soundIds[ effectIdx]= soundPool.load( context, R.raw.reset, 0 ) ;
        else if(effectIdx == 4)
            soundIds[ effectIdx]= soundPool.load( context, R.raw.save, 0 ) ;


        // The listener is replaced on every call that reaches here and plays whichever sample just
        // finished loading, so a first play is heard once its load ends.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {




            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play( sampleId, 0.5f, 0.5f, 0, 0, 1);
            }
        });
    }

}
