package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;
import com.ralvono.gxpm.bpdeployer.bl.events.OutputEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The Class StreamGobbler.
 */
class StreamGobbler extends Thread
{
	
	/** The reader. */
	BufferedReader reader;
	
	/** The error stream. */
	boolean errorStream;
	
	/** The listener. */
	IOutputListener listener;
	
	/**
	 * Instantiates a new stream gobbler.
	 * 
	 * @param is
	 *            the input stream to read
	 * @param errorStream
	 *            the error stream
	 * @param listener
	 *            the listener
	 */
	StreamGobbler(InputStream is, boolean errorStream, IOutputListener listener)
	{
		reader = new BufferedReader(new InputStreamReader(is));
		this.errorStream = errorStream;
		this.listener = listener;		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		String line=null;
		try
		{
 			// This reads until end of stream, so the thread ends only when the process closes the
 			// stream or a read fails.
 			while ( (line = reader.readLine()) != null)
 			{
				// Without a listener, lines are still read and discarded, which keeps the stream
				// drained.
				if ( listener != null )
				{	
					OutputEvent evt = null;
					// Both branches currently build an event of type 3, so stdout and stderr lines
					// reach the listener identically.
					if ( !errorStream )
						evt = new OutputEvent(this, 3);
					else
						evt = new OutputEvent(this, 3);					
					evt.setText(line);					
					listener.lineProduced(evt);	
 				}
			}    
      	} 
		catch (IOException e)
		{
			e.printStackTrace();  
		}
	}
}
