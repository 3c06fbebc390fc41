/*
 * Turns audio data into a percentage and sends it with BleManager.setColor for one device address.
 * setColor takes FFT bytes, setColorAudio takes 16-bit samples, and setColorByWave takes waveform
 * bytes plus the media volume. All state lives in static fields shared across calls and addresses.
 * percent is written by both setColor and setColorAudio, so the percent == 5 checks in
 * setColorAudio see whichever call set it last.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.media.AudioManager;
import android.util.Log;

import com.quavidex.btsmart.flashingshoe.ble.BleManager;

import java.util.Arrays;

public class CannelDataUtil {
    private static int lastLevel= 0;
    private static int lastPercent;
    protected static final int CYLINDER_NUM = 26;
    /**
     * Per-bar level for setColor: a higher new value replaces it at once, otherwise it falls by 1
     * per call, so bars decay gradually; 5 with new 3 becomes 4, with new 9 becomes 9.
     */
    protected static  byte[] mData = new byte[CYLINDER_NUM];

    private static int percent =0;
    private static int lastSendPercent =0;
    private static long lastClickTime;
    private static int lastPercentWave = 0;
    private static int count =0;
    private static boolean mIsRand;

    public static void setColor( String address  ,byte[] FFTData){
        
        // model[0] comes from FFTData[1] alone, then each byte pair from index 2 on gives one
        // magnitude; 1024 input bytes give 513 entries.
        byte[] model = new byte[FFTData.length / 2 + 1];
        model[0] = (byte) Math.abs(FFTData[1]);
        for (int i = 2, j = 1; j >= 1 && i < FFTData.length; i += 2, j++) {
            // Magnitudes above 127 are held at 127, so the byte cast cannot wrap a strong band
            // into a weak one: hypot(-128, -128) = 181 gives 127.
            model[j] = (byte) Math.min(Math.hypot(FFTData[i], FFTData[i + 1]), 127);
        }

        // Bar i reads model[26 - i], so bar 0 takes model[26] and bar 25 takes model[1], which
        // needs at least 52 input bytes; dividing by 7 maps 0 to 127 onto 0 to 18.
        for (int i = 0; i < CYLINDER_NUM; i++) {
            byte newData = (byte) (Math.abs(model[CYLINDER_NUM - i]) / 7);
            if (newData > mData[i]) {
                mData[i] = newData;
            } else {
                if (mData[i] > 0) {
                    mData[i] -= 1;
                }
            }
        }
        // Weights 1, 2, 5, 5, 2, 1 sum to 16, so six bars at 18 reach 288; all six at 2 give 32,
        // the 20 to 40 band.
        int level=(mData[0]*1+mData[6]*2+mData[12]*5+mData[13]*5+mData[19]*2+mData[25]*1);
        // lastLevel starts at 0, so on the first call speed equals level.
        int speed=Math.abs(level -lastLevel);
        if (level<=8){//小于9
            percent = 5;
        }else if (level<20){//9-20  低音
            if (speed<7){
                percent =35;
            }else if (speed<10){//
                if (lastPercent>=30){
                    percent=15;
                }else{
                    percent=35;
                }
            }else if((speed>=10)){
                if (level>lastLevel){//提速
                    percent=35;
                }else{
                    percent=15;
                }
            }
        }
        else if(level>=20 && level<40){//20-40  中音
            // Example: level 25 after 20 gives speed 5; with lastPercent 70 the result is 30, a
            // similar next call sees 30 and returns 70, so steady middle changes flicker between
            // the two.
            if (speed<4){
                percent=70;
            }else if (speed<8){
                if (lastPercent>40){
                    percent=30;
                }else{
                    percent=70;
                }
            }else if((speed>=8)){
                if (level>lastLevel){//提速
                    percent=70;
                }else{
                    percent=15;
                }
            }
        }
        else if(level>=40 && level<60){//40-60 高音
            if (speed<4){
                percent=80;
            }else if (speed<7){
                if (lastPercent>60){
                    percent=15;
                }else{
                    percent=80;
                }
            }else if((speed>=7)){
                if (level>lastLevel){//提速
                    percent=80;
                }else{
                    percent=15;
                }
            }
        }else if(level>=60){//60+  超高音
            if (speed<5){
                percent=100;
            }else if (speed<10){
                if (lastPercent>30){
                    percent=15;
                }else{
                    percent=100;
                }
            }else if((speed>=10)){
                if (level>lastLevel){//提速
                    percent=100;
                }else{
                    percent=15;
                }
            }
        }



        BleManager.getInstance().setColor(address,percent);


        lastPercent=percent;
        lastLevel=level;

    }
    private static int lastdb = -1;
    private static boolean isHight = false;
    private static int times = 0;
    private static boolean isColor = false;
    private static int percenttimes = 0;
    private static int percentfive = 0;
    private static int lastpercent = 0;
    private static int dbdouble = 0;
    public static void setColorAudio( String address  ,short[] buff){
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < buff.length; i++) {
            v += buff[i] * buff[i];
        }
        // 平方和除以 1080 后取对数，得到音量大小。
        double mean = v / 1080.0;
        // Example: 1080 samples of 100 sum to 10,800,000, the mean is 10,000 and db is 40. An
        // all-zero or empty buffer gives log10(0) = negative infinity, which the int cast turns
        // into Integer.MIN_VALUE, so that frame takes the reset branch at the end.
        int db = (int) (10 * Math.log10(mean));

        // -1 marks no earlier value; a rise of at least 30 turns loud mode on and a fall of more
        // than 30 turns it off.
        if (lastdb != -1 ){
            if (db - lastdb >= 30 ){
                isHight = true;
            }else if (lastdb - db > 30){
                isHight = false;
            }
        }

        // Loud mode maps narrow db ranges to fixed values or alternations; db matching no range,
        // such as exactly 40 or 63 to 65, keeps the previous percent.
        if (isHight || db > 80){
            if (db < 40 ){
                isHight = false;
                percent = 1;
            }else if (db > 40 && db <= 48){
                // Alternates: 5 on one frame, then 20 if db fell, then 5 again.
                if (percent == 5 && db < lastdb){
                    percent = 20;
                }else{
                    percent = 5;
                }

            }else if (db > 48 && db <= 55 ){
                if ((db - lastdb) > 20){
                    percent = 80;
                }else{
                    percent = 15;
                }
            } else if (db > 55 && db <=57){
                percent = 2;
            }else if (db > 57 && db <= 60 ){
                percent = 10;
            }else if (db > 60 && db <= 61 ){
                percent = 30;
            }else if (db > 61 && db <= 62 ){
                if ((db - lastdb) > 20){
                    percent = 80;
                }else{
                    percent = 30;
                }
            }else if (db > 65 && db <= 67 ){
                if (percent == 5 && db < lastdb){
                    percent = 15;
                }else{
                    percent = 5;
                }
            }else if (db > 67 && db <= 69 ){
                percent = 20;
            }
            else if (db > 69 && db <= 70 ){
                if (percent == 5 && db < lastdb){
                    percent = 10;
                }else{
                    percent = 5;
                }
            }
            else if (db > 70 && db <= 71 ){
                setPercent(db,50);
            }
            else if (db > 71 && db <= 73 ){
                setPercent(db,60);
            }
            else if (db > 73 && db <= 74 ){
                if (percent == 5 && db <= lastdb){
                    percent = 30;
                }else{
                    percent = 5;
                }
            }
            else if (db > 74 && db <= 75 ){
                setPercent(db,70);
            }
            else if (db > 75 && db <=76){
                setPercent(db,80);
            }
            else if (db > 76 && db <=77){
                setPercent(db,100);
            }
            else if (db > 77 && db <=78){
                percent = 5;
            }
            else if (db > 78 && db <=79){
                setPercent(db,100);
            }
            else if (db > 79 && db <=80){
                setPercent(db,80);
            }
            else if (db > 80 && db <=82){
                setPercent(db,100);
            }
            else if (db > 82 && db <=84){
                setPercent(db,90);
            }
            else if (db > 84 && db <=86){
                percent = 5;
            }
            else if (db > 86){
                setPercent(db,100);
            }



        }else if (db < 40 ){
            isHight = false;
        } else if (db > 40 && db <= 50){
            // Quiet mode maps ranges to fixed values; db of exactly 40 matches nothing and keeps
            // percent.
            percent = 1;
        }else if (db > 50 && db <= 55 ){
            percent = 23;
        } else if (db > 55 && db <=60){
            percent = 1;
        }else if (db > 60 && db <= 65 ){
            percent = 23;
        }else if (db > 65 && db <= 71 ){
            percent = 1;
        }else if (db > 71 && db <= 74 ){
            percent = 2;
        }
        else if (db > 74 && db <= 76 ){
            percent = 23;
        }
        else if (db > 76 && db <= 78 ){
            percent = 5;
        }
        else if (db > 78 && db <= 81 ){
            percent = 23;
        }

        // Only every third frame above 20 is sent, and lastdb and lastpercent change only then, so
        // the lastdb comparisons above look back up to three frames.
        if (db > 20){//闪烁
            times++;
            isColor = !isColor;
            if (times >= 3){
                times = 0;
                // percenttimes is checked before it grows, so the fourth 100 in a row is sent as 5
                // and the count restarts at 1.
                if (percent == lastpercent && lastpercent == 100){
                    if (percenttimes >= 2){
                        percent = 5;
                        percenttimes = 0;
                    }
                    percenttimes++;
                }else if (percent == lastpercent && lastpercent == 5){
                    // This count grows before its check, so the third 5 in a row is sent as 15.
                    percentfive++;
                    if (percentfive >= 2){
                        percent = 15;
                        percentfive = 0;
                    }
                }
                BleManager.getInstance().setColor(address,percent);


                lastdb = db;
                lastpercent = percent;
            }
        }else {
            // At 20 or below nothing is sent and loud-mode history is reset; times keeps its
            // count.
            lastdb = -1;
            isHight = false;
        }

    }

    /**
     * Takes newPercent unless the last sent value was 100, db has not fallen below lastdb and at
     * least two calls have taken newPercent since the last reset; then it gives 5 and restarts the
     * count. dbdouble counts calls, not sends.
     */
    private static void setPercent(int db, int newPercent) {
        if (lastpercent == 100 && db >= lastdb && dbdouble >= 2){
            dbdouble = 0;
            percent = 5;
        }else{
            percent = newPercent;
            dbdouble++;
        }
    }

    public static void setColorByWave( String address ,byte[] waveData,AudioManager audiomanage){
        // Scale is maximum over current music volume, so quieter playback is amplified: maximum 15
        // at volume 5 gives 3.0. Volume 0 gives a send of 0; with no AudioManager the scale stays
        // 1.
        float scaleDegree = 1.0f;

        if (audiomanage != null ){
            int musicmax = audiomanage.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
            int mediavalue = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mediavalue == 0){
                scaleDegree = 0.0f;
            }else{
                scaleDegree = musicmax * 1.0f / mediavalue ;
            }
        }

        Log.e("scale", "scale:" + scaleDegree);

        int [] values = new int[waveData.length];

        for (int i = 0; i < waveData.length; i++) {

            values[i] = waveData[i] &0xff;

        }
        Arrays.sort(values);
        Log.e("values", "max:" + values[2]);
        Log.e("values", "min:" + values[values.length-3]);

        // After the ascending sort of unsigned values, values[2] is the third smallest and
        // values[length - 3] the third largest, so two samples at each end are ignored; at least
        // three bytes are needed.
        int peakToPeak = Math.abs(values[2]  - values[values.length-3]);
        Log.e("pp", "pp:" + peakToPeak);
        // The compound assignment truncates back to int: 60 times 1.5 gives 90.
        peakToPeak *= scaleDegree;

        Log.e("pp*scale", "pp:" + peakToPeak);
        // Example: 90 gives 50; 180 and above cap at 100.
        int sendPercent = (int) ((peakToPeak* 100.0) / 180.0);
        if (sendPercent > 100) {
            sendPercent = 100;
        }
        // f(x) = 11/600*x^2 - 13/60*x
        int send = (int) (0.018333333333333333 * sendPercent *sendPercent  - sendPercent * 0.21666666666666667) ;



        // With truncation, every sendPercent up to 15 gives send 0, 40 gives 20 and 100 gives 161.
        Log.e("sendPercent", "sendPercent:" + sendPercent);
        Log.e("send", "send:" + send);
        BleManager.getInstance().setColor(address,send);
        lastSendPercent=sendPercent;


    }


    private void setColorByFFT(byte[] FFTData){
        byte model[] = new byte[FFTData.length / 2 + 1];
        model[0] = (byte) Math.abs(FFTData[0]);
        for (int i = 2, j = 1; j >= 1 && i < FFTData.length; i += 2, j++) {
            model[j] = (byte) Math.hypot(FFTData[i], FFTData[i + 1]);
        }
    }

}
