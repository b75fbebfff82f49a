/*
 * Turns a full-screen landscape piano view into a playable instrument. Touches on PianoInterface
 * are turned into key indexes, and each index selects a SoundPool sample id from notes, played at
 * a volume taken from the music stream. An accelerometer listener, active between onResume and
 * onPause, detects shakes and cycles through three banks of twelve samples, unloading the old set
 * before loading the new one. onCreate builds the keyboard and a banner row, then wires touches
 * and creates the SoundPool that addNotes and every touch path depend on. Back opens the first
 * screen again, passing on the npa and interCounter extras.
 */
package com.tortavio.dogpiano.soundgenerator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tortavio.dogpiano.FirstScreenActivity;
import com.tortavio.dogpiano.R;
import com.tortavio.dogpiano.pianointerface.PianoInterface;
import com.tortavio.dogpiano.pianointerface.PianoPoint;
import com.tortavio.dogpiano.ui.ads.DbdBannerAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives accelerometer callbacks itself, so this is the listener registered in onResume and
 * removed in onPause.
 */
public class SoundGeneratorActivity extends Activity implements SensorEventListener {

    /**
     * Wall-clock time of the last accepted shake; it starts at 0, so the first shake over the
     * threshold always passes the slop check.
     */
    private long mShakeTimestamp;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    /**
     * Compared with the acceleration magnitude in units of g, where a phone lying still reads
     * about 1.0.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 1.7F;

    /**
     * Id of the first finger, recorded on ACTION_DOWN and used by the up, move and pointer-up
     * branches.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;

    PianoInterface pianoInterface;

    /**
     * Set by the load listener once a sample finishes loading; the status argument is not checked.
     */
    boolean loaded = false;
    // объект для воспроизведения звука
    private SoundPool soundPool;

    // массив с нотами
    List<Integer> notes = new ArrayList<Integer>();

    /**
     * Starts at -2, the same value update returns when no key is hit; the second-finger branch
     * compares against it to avoid replaying the first finger's note.
     */
    int firstPlayed=-2; // код нажатой клавиши
    /**
     * -1 means no key is recorded yet; the first move only records a key and does not play it.
     */
    private int moveKey=-1; // код перемещаемой клавиши для magic touch

    /**
     * Fraction of the music stream's maximum, passed as both left and right volume to every play
     * call.
     */
    float volume;
    int soundBank=1; // код звуковой дорожки
    int maxSoundBanks=3; // максимальное количество звуковых дорожек
    /**
     * Cleared by changeSound and set back to true by a background thread one second later.
     */
    boolean shake=true; // защита для переключения звуковых дорожек при тряске

    /**
     * Read from the launching intent and handed both to the banner ad and back to the first
     * screen.
     */
    Boolean npa = false;

    DbdBannerAd dbdBannerAd;

    @Override
    protected void onResume(){
        super.onResume();
        // добавляем прослушиватель датчика
        if (mSensorManager != null) {
            // SENSOR_DELAY_UI gives a moderate event rate, enough to catch a shake without
            // flooding onSensorChanged.
            mSensorManager.registerListener(this, mAccelerometer,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause(){
        // останавливаем прослушивание всех датчиков
        if (mSensorManager != null) {
            // Unregistering here keeps shakes from switching banks while the activity is not in
            // the foreground.
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        // освобождаем плеер и загруженные звуки
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x, y, z;
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];

        // Dividing by standard gravity turns m/s² into g. Example: a jolt reading (12, 8, 9.81)
        // gives about (1.22, 0.82, 1.0), so gForce = sqrt(1.50 + 0.67 + 1.0) ≈ 1.78, which exceeds
        // 1.7 and counts as a shake. A phone at rest gives about 1.0.
        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        // модуль гравитации
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            // The timestamp is updated only when a shake is accepted, so continuous shaking passes
            // this gate at most once every 500 ms.
            final long now = System.currentTimeMillis();
            // ignore shake events too close to each other (500ms)
            if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            mShakeTimestamp = now;

            // changeSound adds its own one-second lock, so the effective limit is one bank switch
            // per second.
            changeSound();
        }
    }

    // защита от быстрого переключения звуковых дорожек
    void soundBankThread(){
        // Sleeps one second and then writes shake from this background thread, re-enabling the
        // next bank switch.
        Thread soundBankThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                shake=true;
            }
        };
        soundBankThread.start();
    }
    /**
     * Cycles soundBank 1 → 2 → 3 → 1, reloading all twelve samples each time; calls made while
     * shake is false are dropped.
     */
    void changeSound(){
        if(shake){
            // меняем при тряске звуковую дорожку
            soundBank++;
            if (soundBank > maxSoundBanks){
                soundBank=1;
            }
            addNotes(soundBank);
            // The flag is cleared before the unlock thread starts, so a shake arriving in between
            // cannot trigger a second switch.
            shake=false;
            soundBankThread();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        // Defaults to false when the launching intent lacks the extra.
        npa = intent.getBooleanExtra("npa", false);
        // фиксированное положение экрана
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // полноэкранный режим
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Get an instance of the accelerometer.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Must come before setContentView, because the window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // получаем данные экрана
        Display display = getWindowManager().getDefaultDisplay();
        // The raw display size is passed to PianoInterface, which lays out its keys from these
        // dimensions.
        int width = display.getWidth();
        int height = display.getHeight();
        // пианинная клавиатура
        pianoInterface = new PianoInterface(this, width, height);
        // контейнер для пианинной клавиатуры
        setContentView(pianoInterface);
        // Layout used when the ad row is added as extra window content on top of the keyboard.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // для рекламы
        LinearLayout ad = new LinearLayout(this);
        // Fixed height from the narrow-ad dimension; setMinimumHeight below keeps the row from
        // collapsing while the banner loads.
        ad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.ad_height_narrow)));
        ad.setOrientation(LinearLayout.HORIZONTAL);
        ad.setMinimumHeight((int) getResources().getDimension(R.dimen.ad_height_narrow));
        ad.setBackgroundColor(this.getResources().getColor(R.color.ad_piano));
        ad.setGravity(Gravity.CENTER_HORIZONTAL);
        // getAdView starts SDK initialization and builds the banner in the same call.
        ad.addView(getAdView());
        // внедряем рекламу
        this.addContentView(ad, params);
        // Touches are wired before setSound, but the listener only runs after onCreate returns, by
        // which time soundPool and the first bank exist.
        setTouchHandler();
        // загружаем звуки пианино и настраиваем плеер
        setSound();
    }

    /**
     * The initialization callback is empty, so the banner is requested without waiting for the SDK
     * to finish initializing.
     */
    private AdManagerAdView getAdView() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        dbdBannerAd = new DbdBannerAd(npa);
        return dbdBannerAd.showAdProgrammatically(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", AdSize.BANNER);
   }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is allowed but empty.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts a new first screen instead of popping back, then finishes this activity so it
        // does not stay on the back stack.
        Intent intent = new Intent(this.getBaseContext(),FirstScreenActivity.class);
        // флаг перехода из пианинной клавиатуры (нужен для правильного показа / видимости кнопок на 1-м экране)
        intent.putExtra("fromKeyboard", true);
        intent.putExtra("npa", npa);

        // интервал показа полноэкранной рекламы
        int interCounter = getIntent().getIntExtra("interCounter", 0);

        // The interstitial counter is passed on unchanged, defaulting to 0 when this activity was
        // started without it.
        intent.putExtra("interCounter", interCounter);
        startActivity(intent);
        finish();
    }

    // настраиваем плеер
    void setSound(){

        // Makes the hardware volume keys control the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // создаём SoundPool на 10 одновременных звуков
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // вспомогательный класс, который определяет был ли загружен звук
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });

        // Get the device current volume
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Ratio of the current to the maximum music volume. For example, 5 of 15 gives a volume of
        // 0.333.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A stream at zero would give silent play calls, so 0 is replaced with full volume 1.0.
        if(volume==0){
            volume = 1.0f;
        }
        // загружаем первую звуковую дорожку
        addNotes(1);
    }


    // загружаем звуки
    void addNotes(int soundBank){

        // выгружаем звуки прежней дорожки
        for (int note : notes) {
            // Frees each sample of the previous bank by its id before the list is rebuilt.
            soundPool.unload(note);
        }
        // Without clearing, the new ids would be appended after the old ones and key indexes would
        // point at unloaded samples.
        notes.clear();
        // List order is the key index: 0 = c, 1 = c sharp … 11 = b, so the index returned by
        // PianoInterface.update must be 0..11. Loading is asynchronous, and an id plays only after
        // its load completes. Any bank value other than 1–3 leaves the list empty.
        if (soundBank==1){

            // загружаем звуки из ресурсов
            // CONTEXT, НОМЕР РЕСУРСА, ПРИОРИТЕТ
            notes.add(soundPool.load(this, R.raw.c1, 1));
            notes.add(soundPool.load(this, R.raw.cs1, 1));
            notes.add(soundPool.load(this, R.raw.d1, 1));
            notes.add(soundPool.load(this, R.raw.ds1, 1));
            notes.add(soundPool.load(this, R.raw.e1, 1));
            notes.add(soundPool.load(this, R.raw.f1, 1));
            notes.add(soundPool.load(this, R.raw.fs1, 1));
            notes.add(soundPool.load(this, R.raw.g1, 1));
            notes.add(soundPool.load(this, R.raw.gs1, 1));
            notes.add(soundPool.load(this, R.raw.a1, 1));
            notes.add(soundPool.load(this, R.raw.as1, 1));
            notes.add(soundPool.load(this, R.raw.b1, 1));
        }
        // Bank 3 loads the resources ending in 2, while bank 2 below loads the ones without a
        // suffix.
        if (soundBank==3){

            // загружаем звуки из ресурсов
            // CONTEXT, НОМЕР РЕСУРСА, ПРИОРИТЕТ
            notes.add(soundPool.load(this, R.raw.c2, 1));
            notes.add(soundPool.load(this, R.raw.cs2, 1));
            notes.add(soundPool.load(this, R.raw.d2, 1));
            notes.add(soundPool.load(this, R.raw.ds2, 1));
            notes.add(soundPool.load(this, R.raw.e2, 1));
            notes.add(soundPool.load(this, R.raw.f2, 1));
            notes.add(soundPool.load(this, R.raw.fs2, 1));
            notes.add(soundPool.load(this, R.raw.g2, 1));
            notes.add(soundPool.load(this, R.raw.gs2, 1));
            notes.add(soundPool.load(this, R.raw.a2, 1));
            notes.add(soundPool.load(this, R.raw.as2, 1));
            notes.add(soundPool.load(this, R.raw.b2, 1));
        }
        if (soundBank==2){
            // загружаем звуки из ресурсов
            // CONTEXT, НОМЕР РЕСУРСА, ПРИОРИТЕТ
            notes.add(soundPool.load(this, R.raw.c, 1));
            notes.add(soundPool.load(this, R.raw.cs, 1));
            notes.add(soundPool.load(this, R.raw.d, 1));
            notes.add(soundPool.load(this, R.raw.ds, 1));
            notes.add(soundPool.load(this, R.raw.e, 1));
            notes.add(soundPool.load(this, R.raw.f, 1));
            notes.add(soundPool.load(this, R.raw.fs, 1));
            notes.add(soundPool.load(this, R.raw.g, 1));
            notes.add(soundPool.load(this, R.raw.gs, 1));
            notes.add(soundPool.load(this, R.raw.a, 1));
            notes.add(soundPool.load(this, R.raw.as, 1));
            notes.add(soundPool.load(this, R.raw.b, 1));
        }
    }

    // алгоритм работы мультитача
    void setTouchHandler(){

        // Each listener branch hit-tests through pianoInterface.update, which returns a key index
        // or -2 for no key.
        pianoInterface.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();
                // Masking drops the pointer-index bits, so a second finger's down or up event
                // matches the POINTER cases.
                int actionCode = action & MotionEvent.ACTION_MASK;

                switch (actionCode) {

                    // касание отменено
                    case MotionEvent.ACTION_CANCEL: {
                        // A cancelled gesture sends no up events, so every pressed key is released
                        // here.
                        pianoInterface.releaseAllKeys();
                        break;
                    }

                    // нажатие 1-го пальца
                    case MotionEvent.ACTION_DOWN: {
                        // Recorded as the finger that may slide between keys in ACTION_MOVE.
                        mActivePointerId = event.getPointerId(0);
                        try {
                                float x = event.getX(mActivePointerId);
                                float y = event.getY(mActivePointerId);
                                // для поиска номера клавиши по координатам
                                int key = pianoInterface.update(mActivePointerId,
                                        new PianoPoint(x, y));
                                // firstPlayed is set only when a key was hit, so touching outside
                                // the keys keeps the previous value.
                                if (key != -2) {
                                    firstPlayed = key;
                                    // проигрываем звук
                                    soundPool.play(notes.get(key), volume, volume, 1, 0, 1.0f);
                                }

                        }catch (Exception ignored){
                            // все пальцы отпущены
                            pianoInterface.releaseAllKeys();
                        }

                        break;
                    }

                    // нажатие 2-го пальца
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // Every finger except the first is hit-tested again, so a finger already
                        // down can sound again when another finger lands.
                        for (int pointer = 0; pointer < event.getPointerCount(); pointer++) {
                            int pointerId = event.getPointerId(pointer);
                            int pointerIndex = event.findPointerIndex(pointerId);
                            final float x = event.getX(pointerIndex);
                            final float y = event.getY(pointerIndex);
                            if (pointerId != mActivePointerId) {
                                // для поиска номера клавиши по координатам
                                int key = pianoInterface.update(pointerId,
                                        new PianoPoint(x, y));

                                // Example: the first finger is on key 4 (firstPlayed = 4). A
                                // second finger on key 7 plays note 7, while one on key 4 stays
                                // silent.
                                if (key != -2) {
                                    if (firstPlayed != key) {
                                        // проигрываем звук
                                        soundPool.play(notes.get(key), volume, volume, 1, 0, 1.0f);
                                    }
                                }

                            }
                        }

                        break;
                    }

                    // отпустили 1-й палец
                    case MotionEvent.ACTION_UP: {
                        // Only the first finger's key is released, because the others are handled
                        // in ACTION_POINTER_UP.
                        if(mActivePointerId != INVALID_POINTER_ID) {
                            pianoInterface.releaseKey(mActivePointerId);
                       }
                        break;
                    }

                    // палец перемещается
                    case MotionEvent.ACTION_MOVE: {
                        // Exceptions from a finger lookup or a note index are swallowed, so that
                        // move event is simply skipped.
                        try {
                            float x = event.getX(mActivePointerId);
                            float y = event.getY(mActivePointerId);
                            if (mActivePointerId != INVALID_POINTER_ID) {

                                // Clears the other pressed keys before re-testing the first
                                // finger, so only its current key stays highlighted.
                                pianoInterface.releaseAllKeysNotSecond();
                                // для поиска номера клавиши по координатам
                                int key = pianoInterface.update(mActivePointerId, new PianoPoint(x, y));

                                // Example: with moveKey = -1, sliding onto key 3 only records 3.
                                // Sliding on to key 4 releases 3, sets moveKey to 4 and plays note
                                // 4. Staying on key 4 plays nothing more.
                                if (key != -2) {
                                    // ключ нажатия изменился?
                                    if (key != moveKey && moveKey != -1) {
                                        // отпускаем предыдущий ключ
                                        pianoInterface.releaseMoveKey(moveKey);
                                        // проигрываем звук
                                        moveKey = key;
                                        // moveKey is reassigned before play, so the sample of the
                                        // new key sounds and not the old one.
                                        soundPool.play(notes.get(moveKey), volume, volume, 1, 0, 1.0f);
                                    }
                                /* устанавливаем первый элемент, если он был сброшен
                                 * с предыдущего нажатия на 2-м пальце */
                                    if (moveKey == -1) {
                                        // This runs after the change check above, so the recorded
                                        // key does not play.
                                        moveKey = key;
                                    }
                                }

                            }
                        } catch (Exception ignored) {

                        }
                        break;
                    }

                    // отпущен второй палец
                    case MotionEvent.ACTION_POINTER_UP: {
                        //Extract the index of the pointer that left the touch sensor
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        // The index bits give the position of the lifted finger in this event,
                        // which is converted to its stable id.
                        int pointerId = event.getPointerId(pointerIndex);
                        // When the first finger lifts, moveKey is taken from the key
                        // PianoInterface still holds for that id; pointer id 0 also releases every
                        // key first.
                        if (pointerId == mActivePointerId) {
                            if (mActivePointerId == 0) {
                                // поднятие всех ключей
                                pianoInterface.releaseAllKeys();
                            }
                            // получаем клавишу, под которой оставался палец во время движений пальцами
                            moveKey = pianoInterface.getKey(mActivePointerId);
                        }
                        // The lifted finger's key is released, whether or not it was the first
                        // finger.
                        if(pointerId != INVALID_POINTER_ID){
                            // снимаем код отпущенной клавиши
                            pianoInterface.releaseKey(pointerId);
                        }

                        break;
                    }
                }
                // Returning true consumes every event, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }
        });

    }

}
