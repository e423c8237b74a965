package com.mivolin.thehuntermate;

import android.app.Activity;

public class Clock
{
	private Activity main;
	private Runnable run;
	
	private boolean clockShouldRun;
	
	private Thread timeThread;
	
	public Clock(Activity main, Runnable run)
	{
		this.main = main;
		this.run = run;
		
		clockShouldRun = false;
		
	    timeThread = new Thread(){
	        @Override
	        public void run(){
	        	// Passes the thread itself so make() can check its own interrupt flag.
	        	make(this);
	       }
	  	};
		
	}
	
	// Posts the callback to the UI thread every 15 seconds until the thread is interrupted.
	public void make(Thread t){
		try {
	        while(!t.isInterrupted()){
	        	// Sleeps before posting, so the first callback comes 15 seconds after start(), not
	        	// at once.
	        	Thread.sleep(15000);
	        	main.runOnUiThread(run);
	   		}
	    } 
	    catch (InterruptedException e) 
	    {
		}
	}	
	
	public void stop() {
		if (clockShouldRun)
		{
			timeThread.interrupt();
			// A stopped thread cannot be restarted, so prepare a fresh one for the next start().
			timeThread = new Thread(){
		        @Override
		        public void run(){
		        	make(this);
		       }
		  	};
		}
	}
	
	public void start() {
		// Starts only after shouldRun(true), and never starts a thread that is already running.
		if (timeThread != null && !timeThread.isAlive() && clockShouldRun)
			timeThread.start();
	}
	
	public void shouldRun(boolean should) {
		clockShouldRun = should;
	}
	
	public boolean shouldRun() {
		return clockShouldRun;
	}
}
