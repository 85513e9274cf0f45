/*
 * Records 8 kHz, 16-bit mono microphone audio into a temporary raw PCM file on a background
 * thread. When recording ends, that file is copied or converted into the format and path chosen at
 * startRecord, and the result can be played back. startRecord clears old files, starts the
 * AudioRecord and launches AudioRecordRunnable, which loops in saveRawAudioFile until stopRecord
 * clears isRecord or the maximum duration is reached. Along the way it posts volume, elapsed-time
 * and limit messages to the UI handler. setRecordTimeRange sets the limits; while the maximum is
 * still 0, recording stops on the first pass that computes the elapsed time.
 */
package com.norrifen.common.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.tep.utils.FileUtil;
import com.norrifen.common.service.datebase.FileHelper;
import com.norrifen.common.util.AudioUtils;
import com.norrifen.common.util.StorageUtils;
import com.norrifen.common.util.log.LogX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 
 * 录音的管理类
 * 
 * 
 */
public class AudioRecordManager
{
    private static final String TAG = "AudioRecordManager";

    /**
     * Fixed path at the root of external storage, written only by saveALawFile.
     */
    private static final String A_LAW_FILE_NAME = Environment
            .getExternalStorageDirectory().getPath() + "/temp_record_alaw.wav";

    /**
     * Message "what" codes for the UI handler. The volume message carries a String, the time
     * update carries mRecordTime boxed, and the others carry no object.
     */
    public static final int REACH_MAX_RECORD_TIME = 500003;
    public static final int AUIDO_PLAY_COMPLETE = 500001;
    public static final int GET_AUDIO_RECORD_VOLUME = 500002;
    public static final int LESS_THAN_MIN_RECORD_TIME = 500004;
    public static final int RECORD_TIME_UPDATE = 500005;

    /**
     * Subfolder of the save directory that holds the temporary raw and WAV files.
     */
    private static final String TEMP_FOLDER = "temp";

    // 采样率为8K
    private static final int SAMPLE_RATE = 8000;

    // 录制音频格式
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Mono with 16-bit samples at 8000 Hz gives 8000 × 2 × 1 = 16000 bytes of raw data per second.
     */
    private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    /**
     * Weak, so the shared instance does not keep the Context alive; it is only read in
     * initTempFilePath.
     */
    private WeakReference<Context> contextRef;

    /**
     * Set to null by stopRecord and created again by startRecord.
     */
    private AudioRecord audioRecord;

    private int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * Minimum buffer size from AudioRecord. It is the size of each read and is also passed to the
     * converters.
     */
    private int bufferSizeInBytes = 0;

    /**
     * Volatile because startRecord and stopRecord write it from the caller's thread while the
     * recording thread reads it on every loop pass.
     */
    private volatile boolean isRecord = false;

    /**
     * Becomes null after close, so messages go through sendToUI, which checks for null.
     */
    private Handler mRefreshUIHandler;

    private String mAudioSaveSDCardDir;

    private String mAudioSavePhoneDir;

    /**
     * Resolved base directory; checkIsFileExist creates TEMP_FOLDER under it.
     */
    private String mAudioFileSaveDir;

    /**
     * Set by startRecord; it decides both the conversion in AudioRecordRunnable and which file
     * playAudio plays.
     */
    private OutputAuidoFormat saveFormat = OutputAuidoFormat.PCM_RAW_8K_16BIT;

    private String tempPCMRawPath;

    private String tempPcmRawName = "temp_record.raw";

    private String tempPcmWaveName = "temp_record_pcm.wav";

    private String tempPCMWavePath;

    /**
     * Duration derived from the bytes written so far. It is reset to 0 at the start of each take
     * and again when the take is shorter than mMinRecordTime.
     */
    private long mRecordTime;

    private long mMinRecordTime;

    private long mMaxRecordTime;

    private String mSavePath;

    /**
     * Instance shared through getIntance; the public constructor can still create separate
     * instances.
     */
    private static AudioRecordManager mInstance = null;

    /**
     * Created lazily by playAudio and released and set to null by stopAudio.
     */
    public MediaPlayer mMediaPlayer = null;

    /**
     * 默认的构造函数
     */
    public AudioRecordManager(Handler handler, Context context,
            String audioSaveSDCardDir, String audioSavePhoneDir)
    {
        this.contextRef = new WeakReference<Context>(context);

        mRefreshUIHandler = handler;

        this.mAudioSavePhoneDir = audioSavePhoneDir;
        this.mAudioSaveSDCardDir = audioSaveSDCardDir;

        // The paths must be resolved before any recording, because saveRawAudioFile opens
        // tempPCMRawPath.
        initTempFilePath();

        // 获得缓冲区字节大小
        creatAudioRecord();

    }

    public static AudioRecordManager getIntance(Handler handler,
            Context context, String audioSaveSDCardDir, String audioSavePhoneDir)
    {

        // Only the first call builds the instance. Later calls keep the original context and
        // AudioRecord but replace the handler and directories and recompute the paths.
        if (mInstance == null)
        {
            mInstance = new AudioRecordManager(handler, context,
                    audioSaveSDCardDir, audioSavePhoneDir);
        }
        else
        {
            mInstance.mRefreshUIHandler = handler;

            mInstance.mAudioSavePhoneDir = audioSavePhoneDir;
            mInstance.mAudioSaveSDCardDir = audioSaveSDCardDir;

            mInstance.initTempFilePath();
        }
        return mInstance;
    }

    public void close()
    {
        Log.i(TAG, "close");
        // The handler is cleared first, so messages the recording thread still produces are
        // dropped by sendToUI.
        mRefreshUIHandler = null;
        stopRecord();
        stopAudio();
    }

    /**
     * 创建录音对象
     * 
     */
    private void creatAudioRecord()
    {
        Log.i(TAG, "creatAudioRecord");

        // 获得缓冲区字节大小
        bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                channelConfig, AUDIO_FORMAT);
        Log.e("H3c", ("x:" + bufferSizeInBytes));

        audioRecord = new AudioRecord(
        // 音频源 (这里通过mic录制声音)
                audioSource,
                // 录制频率 (16个bit来表示一次采样 CD的采用精度是 44.1kHz)
                // 对于普通的录制，基本上采用8000Hz、11025Hz、22050Hz、44100Hz几个等级。
                SAMPLE_RATE,
                // 录制通道 (单声道)
                channelConfig,
                // 录制编码格式
                AUDIO_FORMAT,
                // 录制缓冲区大小
                bufferSizeInBytes);
    }

    /**
     * Duration of the last take, or 0 when it was shorter than the minimum.
     */
    public long getRecordTimeLength()
    {
        return mRecordTime;
    }

    /**
     * 获取录制音频文件的路径
     * 
     */
    public String getTempPCMRawPath()
    {
        return tempPCMRawPath;
    }

    public void initTempFilePath()
    {
        // 确定文件存储目录
        if (StorageUtils.checkExternalStorage())
        {
            // With external storage the SD directory name is taken relative to the storage root;
            // the phone directory below is used as an absolute path.
            tempPCMWavePath = Environment.getExternalStorageDirectory() + "/"
                    + mAudioSaveSDCardDir + "/" + TEMP_FOLDER + "/"
                    + tempPcmWaveName;
            tempPCMRawPath = Environment.getExternalStorageDirectory() + "/"
                    + mAudioSaveSDCardDir + "/" + TEMP_FOLDER + "/"
                    + tempPcmRawName;
            mAudioFileSaveDir = Environment.getExternalStorageDirectory() + "/"
                    + mAudioSaveSDCardDir;
        }
        else
        {
            // The phone directory is used only while the Context is still alive. Otherwise the
            // earlier paths stay as they were, or null on the first call.
            Context context = contextRef.get();
            if (null != context)
            {

                tempPCMWavePath = mAudioSavePhoneDir + "/" + TEMP_FOLDER + "/"
                        + tempPcmWaveName;
                tempPCMRawPath = mAudioSavePhoneDir + "/" + TEMP_FOLDER + "/"
                        + tempPcmRawName;
                mAudioFileSaveDir = mAudioSavePhoneDir;
            }
        }
    }

    public boolean isRecording()
    {
        boolean result = false;
        // Reports the AudioRecord's own state, not isRecord, and is false once stopRecord has
        // released the recorder.
        if (null != audioRecord)
        {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            {
                result = true;
            }
        }

        return result;
    }

    public void pauseAudio()
    {
        Log.i(TAG, "pausePlayback");
        if (null == mMediaPlayer)
        {
            return;
        }
        // Toggles between pause and play; it is a no-op before the first playAudio and after
        // stopAudio.
        if (mMediaPlayer.isPlaying())
        {
            mMediaPlayer.pause();
        }
        else
        {
            mMediaPlayer.start();
        }
    }

    /**
     * 播放录制的生成文件
     * 
     */
    public void playAudio()
    {
        Log.i(TAG, "playAudio");
        if (null == mMediaPlayer)
        {
            mMediaPlayer = new MediaPlayer();
        }
        FileInputStream fis = null;
        try
        {
            // reset lets the same player be reused for a new source.
            mMediaPlayer.reset();

            String playPath = mSavePath;
            // Raw output has no header, so it is wrapped into the temporary WAV before playing.
            // The 16-bit case reads the temporary raw file and the 8-bit case reads the saved
            // file; WAV and A-law outputs play mSavePath directly.
            if (saveFormat == OutputAuidoFormat.PCM_RAW_8K_16BIT)
            {
                AudioUtils.pcmRaw2Wave(tempPCMRawPath, tempPCMWavePath,
                        SAMPLE_RATE, bufferSizeInBytes, 16);
                playPath = tempPCMWavePath;
            }
            else if (saveFormat == OutputAuidoFormat.PCM_RAW_8K_8BIT)
            {
                AudioUtils.pcmRaw2Wave(mSavePath, tempPCMWavePath,
                        SAMPLE_RATE, bufferSizeInBytes, 8);
                playPath = tempPCMWavePath;
            }
            FileHelper.changeFileMode(playPath, "600");
            LogX.getInstance().info(TAG, "playPath:" + playPath);
            File playFile = new File(playPath);
            fis = new FileInputStream(playFile);
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {

                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            mRefreshUIHandler
                                    .sendEmptyMessage(AUIDO_PLAY_COMPLETE);
                        }

                    });

        }
        catch (IOException e)
        {
            LogX.getInstance().error(TAG, "playAudio:" + e.toString());
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e2)
                {
                    LogX.getInstance().error(TAG, "playAudio:" + e2.toString());
                }
            }
        }
    }

    /**
     * 保存成AlawFile
     * 
     */
    public void saveALawFile()
    {
        // Runs on its own thread with no completion signal, and reads whatever tempPCMRawPath
        // holds when it runs.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                AudioUtils
                        .pcm8k16bitRaw2AlawWave(tempPCMRawPath, A_LAW_FILE_NAME);
            }
        }).start();
    }

    /**
     * 将音频信息写入文件
     * 
     */
    private void saveRawAudioFile()
    {
        Log.i(TAG, "writeData2File");

        // Sized to one read, so each loop pass handles at most bufferSizeInBytes bytes.
        byte[] audiodata = new byte[bufferSizeInBytes];

        FileOutputStream fos = null;
        int readsize = 0;
        File file = new File(tempPCMRawPath);
        // Makes sure the temporary folder exists and deletes any raw file from an earlier take.
        checkIsFileExist(file);

        try
        {
            file.createNewFile();
            // 建立一个可存取字节的文件
            fos = new FileOutputStream(file);

            mRecordTime = 0;

            // Local copy, so the loop keeps its reference after stopRecord sets the field to null.
            AudioRecord recorder = audioRecord;
            while (isRecord)
            {
                readsize = recorder.read(audiodata, 0, bufferSizeInBytes);

                // The volume is the sum of squared byte values, and only non-zero values with a
                // positive read size are reported.
                int value = countAudioData(audiodata);
                if (checkPara(value, readsize))
                {
                    Message msg = Message.obtain();
                    msg.what = GET_AUDIO_RECORD_VOLUME;
                    // Average squared byte value per byte read. Example: a sum of 64000 over 640
                    // bytes gives "100.0". The sum covers the whole buffer even when fewer bytes
                    // were read.
                    msg.obj = String.valueOf((double) value / readsize);
                    sendToUI(msg);
                }

                // A read result of -3 skips the time update and the write, and the loop goes back
                // to check isRecord.
                if (-3 == readsize)
                {
                    continue;
                }

                // Measured from the file size before this chunk is written, so the reported time
                // trails by one chunk. It is always computed as 16-bit raw because the temporary
                // file is always in that format.
                mRecordTime = AudioUtils.caculateTimeLength(fos.getChannel()
                        .size(), OutputAuidoFormat.PCM_RAW_8K_16BIT);
                Message msg = Message.obtain();
                msg.what = RECORD_TIME_UPDATE;
                msg.obj = mRecordTime;
                sendToUI(msg);
                // On reaching the maximum, the current chunk is not written, stopRecord releases
                // the recorder and the loop ends.
                if (mRecordTime >= mMaxRecordTime)
                {
                    stopRecord();
                    sendToUI(Message.obtain(null, REACH_MAX_RECORD_TIME, null));
                    break;
                }
                else if (readsize > 0)
                {
                    // Only positive reads are written; a result of 0 or any other negative result
                    // writes nothing.
                    fos.write(audiodata, 0, readsize);
                }
            }
        }
        catch (IOException e)
        {
            LogX.getInstance().error(TAG, "saveRawAudioFile:" + e.toString());
        }
        finally
        {
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e2)
                {
                    LogX.getInstance().error(TAG,
                            "saveRawAudioFile:" + e2.toString());
                }
            }
        }

        // Checked after the stream is closed. Example: minimum 1000 and recorded 600 means the
        // file is deleted and the time is reset to 0, which also makes AudioRecordRunnable skip
        // the conversion.
        if (mRecordTime < mMinRecordTime)
        {
            if (checkFile(file))
            {
                file.delete();
            }
            mRecordTime = 0;
            sendToUI(Message.obtain(null, LESS_THAN_MIN_RECORD_TIME, null));
        }
    }

    private void sendToUI(Message msg)
    {
        Handler handler = mRefreshUIHandler;
        if (null != handler)
        {
            handler.sendMessage(msg);
        }
    }

    /**
     * Sums squares of the signed bytes, not of 16-bit samples; each term is at most 16384, from
     * (-128)².
     */
    private int countAudioData(byte[] audiodata)
    {
        int count = 0;
        for (int i = 0; i < audiodata.length; i++)
        {
            count = count + audiodata[i] * audiodata[i];
        }
        return count;
    }

    private void checkIsFileExist(File file)
    {
        // mkdirs also creates any missing parent directories of the save directory.
        File temFolder = new File(mAudioFileSaveDir + "/" + TEMP_FOLDER);
        if (!temFolder.exists())
        {
            temFolder.mkdirs();
        }
        LogX.getInstance().info(TAG, "tempPCMRawPath:" + tempPCMRawPath);
        if (file.exists())
        {
            boolean delResult = file.delete();
            LogX.getInstance().info(TAG, "delete raw file:" + delResult);
        }
    }

    private boolean checkFile(File file)
    {
        if (null == file)
        {
            return false;
        }
        return file.exists();
    }

    public void setRecordTimeRange(long min, long max)
    {
        // Equal values are allowed. Example: (0, 60000) is accepted, (5, 3) fails the first check
        // and (-1, 3) fails the second.
        if (min > max)
        {
            throw new IllegalArgumentException(
                    "max time must longer than min time.");
        }
        else if (min < 0)
        {
            throw new IllegalArgumentException("min time must >= 0");
        }
        else if (max <= 0)
        {
            throw new IllegalArgumentException("min time must > 0");
        }
        mMinRecordTime = min;
        mMaxRecordTime = max;
    }

    /**
     * 开始录音
     * 
     */
    public void startRecord(OutputAuidoFormat format, String savePath)
    {
        // Playback is stopped before the state check, so it stops even when the call then throws.
        stopAudio();
        if (isRecord)
        {
            throw new IllegalRecordStateException(
                    "AudioRecordManager is recording.");
        }
        Log.i(TAG, "startRecord");
        saveFormat = format;
        mSavePath = savePath;
        // Created again after stopRecord released it, reusing the buffer size computed at
        // construction.
        if (audioRecord == null)
        {
            audioRecord = new AudioRecord(
            // 音频源 (这里通过mic录制声音)
                    audioSource,
                    // 录制频率 (16个bit来表示一次采样 CD的采用精度是 44.1kHz)
                    // 对于普通的录制，基本上采用8000Hz、11025Hz、22050Hz、44100Hz几个等级。
                    SAMPLE_RATE,
                    // 录制通道 (单声道)
                    channelConfig,
                    // 录制编码格式
                    AUDIO_FORMAT,
                    // 录制缓冲区大小
                    bufferSizeInBytes);
        }

        // The previous temporary file and output are removed first, so a short take leaves no
        // stale output at savePath.
        File file = new File(tempPCMRawPath);
        if (file.exists())
        {
            file.delete();
        }
        File saveFile = new File(savePath);
        if (saveFile.exists())
        {
            saveFile.delete();
        }
        audioRecord.startRecording();

        // Set after startRecording and before the thread starts, so the loop's first check of
        // isRecord passes.
        isRecord = true;

        new Thread(new AudioRecordRunnable()).start();
    }

    public void stopAudio()
    {
        Log.i(TAG, "stopAudio");
        if (mMediaPlayer != null)
        {
            if (mMediaPlayer.isPlaying())
            {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Returns without waiting for the recording thread, which finishes writing and converting on
     * its own. The recording thread also calls this when the maximum is reached.
     */
    public void stopRecord()
    {
        if (null == audioRecord)
        {
            return;
        }
        Log.i(TAG, "stopRecord");
        isRecord = false;

        // stop is called only while recording, but the recorder is always released, so the next
        // startRecord must create a new one.
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
        {
            audioRecord.stop();
        }
        audioRecord.release();
        audioRecord = null;
    }

    /**
     * 录音的runnable
     */
    class AudioRecordRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Runs on the recording thread; conversion starts only after saveRawAudioFile has
            // closed the raw file.
            saveRawAudioFile();

            if (mRecordTime < mMinRecordTime)
            {
                return;
            }

            // The 16-bit raw format is a plain copy and the others are converted from the
            // temporary raw file; any other value leaves no output.
            switch (saveFormat)
            {
                case PCM_RAW_8K_16BIT:
                    FileUtil.copyFile(new File(tempPCMRawPath), new File(
                            mSavePath));
                    break;
                case PCM_WAVE_8K_16BIT:
                    AudioUtils.pcmRaw2Wave(tempPCMRawPath, mSavePath,
                            SAMPLE_RATE, bufferSizeInBytes, 16);
                    break;
                case PCM_RAW_8K_8BIT:
                    AudioUtils.pcm16bitRawToPcm8bitRaw(tempPCMRawPath,
                            mSavePath, SAMPLE_RATE, bufferSizeInBytes);
                    break;
                case PCM_WAVE_8K_8BIT:
                    AudioUtils.pcm16bitRawToPcm8bitWave(tempPCMRawPath,
                            mSavePath, SAMPLE_RATE, bufferSizeInBytes);
                    break;
                case ALAW_WAVE_8K_8BIT:
                    AudioUtils.pcm8k16bitRaw2AlawWave(tempPCMRawPath, mSavePath);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean checkPara(int value, int readSize)
    {
        // A volume message is sent only when the buffer held non-zero data and the read returned
        // bytes.
        if (value == 0)
        {
            return false;
        }

        if (readSize <= 0)
        {
            return false;
        }
        return true;
    }
}
