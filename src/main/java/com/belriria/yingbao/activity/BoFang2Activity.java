/*
 * Plays a streamed video in a SurfaceView with a MediaPlayer whose source is a fixed host prefix
 * followed by the "shipin" intent extra, and shows a toast-style tip when the device is not on
 * Wi-Fi. Once the surface exists, the player is built and prepared asynchronously, and onPrepared
 * fills in the duration and enables the play button and seek bar. Each start from the play button
 * spawns a thread that posts the position once a second to the handler, which updates the
 * elapsed-time label. The shared flag zhengzaibofang stops that thread: pause, completion and
 * onDestroy set it true, and a start sets it false.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class BoFang2Activity extends BaseActivity
{
	private Button tingzhi;

	/** 播放 */
	private TextView quanbu;
	private TextView dangqian;//当前播放的时间
	private Button dafen;
	private Button kaishi;
	private String biaozhunming;
	private TextView daojishi;
	private TextView biaozhun;
	private Button btn_pingfenjilu;
	private AlertDialog alertDialog;

	private int defen=0;
	private ProgressDialog progressDialog;

	private String m3u8url;
	private List<String> tsurl;
	private List<String> strings;
	private Button bofangbutton;
	private boolean stop = true;

	/**
	 * False only while a progress thread should keep running; the start click clears it just
	 * before launching the thread.
	 */
	protected boolean zhengzaibofang;

	File fathpath;
	File newfile;
	/**
	 * Volatile because the progress loop reads it from its own thread; assigning a new thread on a
	 * later click makes the older loop fail its identity check and exit.
	 */
	volatile Thread bofangThread;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	//SeekBar播放
	private SeekBar seekBar;

	private boolean twook;
	private boolean oneok;
	private boolean isruning = true;
	private String mp4 = "";

	private String dangqiangemingl;
	private String biaozhunyinpin;
	private int ziyuanid;
	private int[] gemingid;

	private TextView mtextview;
	private int dqbofang = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		
		// Only a warning; setup and playback continue on mobile data.
		if (!this.isWifi(BoFang2Activity.this)){

			AppCore.getInstance().openErrorTip(BoFang2Activity.this,"当前处于2/3/4G网络状态！");
		}

		// Path part of the stream address; when it is null or empty, surfaceCreated never sets a
		// source or prepares, so the play button stays disabled.
		wodebiaoyan = getIntent().getStringExtra("shipin") ;
		
		System.out.println(wodebiaoyan);

		quanbu = (TextView) findViewById(R.id.tv_bofang_quanbu);
		dangqian = (TextView) findViewById(R.id.tv_bofang_dangqian);
		
		kaishi = (Button) findViewById(R.id.btn_kaishi);
		// Kept disabled until onPrepared, so the click handler never starts an unprepared player.
		kaishi.setEnabled(false);
		
		seekBar = (SeekBar) findViewById(R.id.sb_bofang);
		seekBar.setEnabled(false);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// While paused, only the bar moves; the play click later seeks to the bar's
				// progress, so the chosen position still takes effect.
				if(mediaPlayer.isPlaying() )
				{
					mediaPlayer.seekTo(seekBar.getProgress());
				}
				dangqian.setText(GetFormatTime(seekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		});


		surfaceView = (SurfaceView) this.findViewById(R.id.sfv_bofang);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{

				System.out.println("http://www.stream.example:7000" +wodebiaoyan);
				// A re-created surface gets a fresh player; setting the flag true first ends any
				// running progress loop before the old player is released.
				if (mediaPlayer != null)
				{
					zhengzaibofang = true;
					kaishi.setEnabled(false);
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();//设置播放器
				mediaPlayer.reset();
				mediaPlayer.setDisplay(surfaceHolder);
				if(wodebiaoyan!=null&&!wodebiaoyan.equals("")){
					try {
						mediaPlayer.setDataSource(wodebiaoyan==null?"":"http://www.stream.example:7000"+wodebiaoyan );
					} catch (IllegalArgumentException e1) {
						System.out.println(e1.getMessage()+"IllegalArgumentException");
						e1.printStackTrace();
					} catch (SecurityException e1) {
						System.out.println(e1.getMessage()+"SecurityException");
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						System.out.println(e1.getMessage()+"IllegalStateException");
						e1.printStackTrace();
					} catch (IOException e1) {
						System.out.println(e1.getMessage()+"IOException");
						e1.printStackTrace();
					}

					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							// Duration and seek-bar maximum share milliseconds, so bar progress
							// can be passed straight to seekTo.
							quanbu.setText(GetFormatTime(mp.getDuration()));
							kaishi.setText("播放");
							seekBar.setMax(mp.getDuration());
							seekBar.setEnabled(true);
							seekBar.setProgress(0);
							dangqian.setText("00:00");
							kaishi.setEnabled(true);
							dqbofang++;
						}
					});
					try
					{
						// Returns at once; the listener registered above runs when preparation
						// finishes, and only then is playback enabled.
						mediaPlayer.prepareAsync();
					} catch (IllegalStateException e)
					{
						System.out.println(e.getMessage()+"IllegalStateException");
						e.printStackTrace();
					}

					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Ends the progress loop and disables the button, then resets and
							// reloads the same source so the stream can be played again.
							zhengzaibofang = true;
							kaishi.setEnabled(false);
							try {
								mediaPlayer.reset();
								mediaPlayer.setDataSource("http://www.stream.example:7000"+wodebiaoyan);
								mediaPlayer.prepare();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								AppCore.getInstance().openErrorTip(BoFang2Activity.this,"视频加载失败！");
							}
						}
					});
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
									   int width, int height)
			{
			}
		});
		kaishi.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//点击播放同时引动线程获取当前播放的进度
				if(mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
					zhengzaibofang=true;
					kaishi.setText("播放");
				}
				else
				{

					// Seeks to the bar position first, so the first start begins at 0 and a start
					// after dragging while paused begins at the dragged spot.
					mediaPlayer.seekTo(seekBar.getProgress());
					mediaPlayer.start();
					// Immediate update so the label does not wait a full second for the thread's
					// first post.
					Message msg = Message.obtain();
					msg.what = 1;
					if (mediaPlayer != null)
					{
						msg.obj = mediaPlayer.getCurrentPosition();
						seekBar.setProgress(mediaPlayer.getCurrentPosition());
					}
					handler.sendMessage(msg);
					kaishi.setText("停止");
					zhengzaibofang=false;
					bofangThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs once a second until zhengzaibofang turns true on pause,
							// completion or destroy, or a later click starts another thread,
							// posting the position to handler for the label.
							while (!zhengzaibofang && bofangThread == Thread.currentThread())
							{
								try
								{
									Thread.sleep(1000);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								Message msg = Message.obtain();
								msg.what = 1;
								// Local copy because onDestroy can null the field at any moment;
								// the catch covers a player released between the check and the
								// call.
								MediaPlayer mp = mediaPlayer;
								if (mp!=null)
								{
									try
									{
										msg.obj = mp.getCurrentPosition();
										// Keeps the thumb following playback once a second.
										seekBar.setProgress(mp.getCurrentPosition());
									} catch (IllegalStateException e)
									{
										e.printStackTrace();
									}
								}
								handler.sendMessage(msg);
							}
						}
					});
					bofangThread.start();
				}
		   }});
	}

	private int qianzhou;

	private String url = "http://video.example/mserver/index.aspx?action=play&fcode=";


	/**
	 * Capture settings for an AudioRecord: 16000 Hz, mono, 16-bit PCM.
	 */
	private  int frequence = 16000;
	private  int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private  int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;


    public File audiofile;

	/**
	 * Set from the intent extra in onCreate and read again on surface creation and on completion.
	 */
	private String wodebiaoyan;


	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * True only when there is an active network and it is Wi-Fi; with no connection it returns
	 * false, so the tip is shown.
	 */
	private boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);

	}

	@Override
	protected void onDestroy() {
		// The flag is set before the release so the progress loop stops; stop is called only while
		// playing, then the player is released and nulled so later readers see null.
		zhengzaibofang=true;
		if (mediaPlayer!=null){
			if (mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer=null;
		}


		super.onDestroy();
	}

	/**
	 * 播放时间小于一小时
	 */
	private String GetFormatTime(int time) {
		// Treats the millisecond count as an instant in UTC and prints minutes and seconds, e.g.
		// 125000 gives 02:05; an hour or more wraps, so 3725000 (1h 2m 5s) also gives 02:05.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String mYear = sdf.format(time);
		return mYear;
	}



	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A what value of 1 carries an Integer position in milliseconds; the object is null
			// when the sender found no player, and then the label is left unchanged.
			if (msg.what == 1)
			{
				if (msg.obj!=null)
					dangqian.setText(GetFormatTime((Integer) msg.obj));	
			}
		}
	};




	private AudioRecord mAudioRecord;



	private MediaRecorder mediaRecorder;


	private File file;

	private String outname;

	private AudioRecord record;


	private AlertDialog.Builder builder;

	private String LuYinfile;

	private File shipinfile;

	private File dafenyinpin;
	private File dafenyinpinbendi;
	private File lajiwenjian;


}
