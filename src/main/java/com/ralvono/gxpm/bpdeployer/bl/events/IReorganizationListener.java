/*
 * Notified before a reorganization runs; the event passed in lets the listener cancel it.
 */
package com.ralvono.gxpm.bpdeployer.bl.events;

import java.util.EventListener;

public interface IReorganizationListener extends EventListener
{
   void beforeReorganization(ReorganizationCancellableEvent event);
}
