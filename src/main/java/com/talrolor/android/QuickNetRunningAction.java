/*
 * Shows the trace value for a run, either the one typed on the form or one rolled here. With
 * boolTrace set, onCreate rolls a trace and starts a background thread. That thread advances a
 * progress dialog in random steps and then posts the result to the main thread. Otherwise the
 * typed value is shown at once. onDestroy interrupts the thread and closes the dialog.
 */
package com.talrolor.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Run screen. Reads its inputs from the QuickNetRunning statics, which logonClick fills from the
 * form before it opens this screen.
 */
public class QuickNetRunningAction extends Activity {
	public static Resources res;
	private static CoreApp utiles=null;
	private ProgressDialog progress;
	private Thread traceRun;
	
	/**
	 * The rolled trace; without a trace roll the screen shows QuickNetRunning.TraceValue instead.
	 */
	private int TraceValue;

	/**
	 * Created along with the activity on the main thread, so posted runnables run there, where the
	 * views may be changed.
	 */
	private final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quicknetrunaction);
		res = getResources();
		utiles = new CoreApp(this);
		
		if (QuickNetRunning.boolTrace) {   
			progress = new ProgressDialog(this);
			int rollResult = utiles.rollDiceOpenRoll(1, 10);
			// Adds the stored spinner positions to the roll, for example INTL 9 plus SysKnowledge
			// 5 plus a roll of 4 gives 18.
			TraceValue = QuickNetRunning.INTL + QuickNetRunning.SysKnowledge + rollResult; 
			traceValueGenerator(TraceValue);
		} else {
		      TextView traceText = (TextView) findViewById(R.id.txtTraceValueAction);
		      traceText.setText(res.getString(R.string.tracevalue) + ": " + String.valueOf(QuickNetRunning.TraceValue));
			
		}
	}

	
	public void traceValueGenerator (int trace) {
		progress.setMessage(res.getString(R.string.txtRouteGen));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.show();

        progress.setProgress(0);
        // The trace only sets how long the dialog runs: 18 gives a maximum of 90. Each
        // quarter-second tick adds a fresh roll until jumpTime reaches that maximum, and the text
        // then shows the TraceValue field.
        final int totalProgressTime = trace * 5;
        progress.setMax(totalProgressTime);
        traceRun = new Thread() {
                @Override
                public void run() {
                        int jumpTime = 0;

                        while(jumpTime < totalProgressTime) {
                                try {
                                        sleep(250);
                                        jumpTime += utiles.rollDiceOpenRoll(1, 10);
                                        progress.setProgress(jumpTime);
                                } catch (InterruptedException e) {
                                        // onDestroy interrupts the run when the screen goes away.
                                        return;
                                }
                        }
                        mHandler.post(new Runnable(){

							@Override
							public void run() {
			                      
			            			//Write the final result into the text view.
			                        TextView traceText = (TextView) findViewById(R.id.txtTraceValueAction);
			            			traceText.setText(res.getString(R.string.tracevalue) + ": " + String.valueOf(TraceValue));
							}
                        	
                        });
                        progress.dismiss();
                }
        };
        traceRun.start();
	
	}

	@Override
	protected void onDestroy() {
		if (traceRun != null) traceRun.interrupt();
		if (progress != null) progress.dismiss();
		super.onDestroy();
	}
       
		
	
 }
