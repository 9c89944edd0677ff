/*
 * Receives produced output lines as events and reports an overall success flag.
 */
package com.ralvono.gxpm.bpdeployer.bl.events;

import java.util.EventListener;

public interface IOutputListener extends EventListener
{
   void lineProduced(OutputEvent event);
   boolean getSuccess();
}
