/*
 * Carries a deployment config and a create-tables flag to reorganization listeners, along with a
 * cancel flag that a listener can set and the raiser can read back afterwards.
 */
package com.ralvono.gxpm.bpdeployer.bl.events;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;

import java.util.EventObject;

public class ReorganizationCancellableEvent extends EventObject
{
   private static final long serialVersionUID = 2134024090246982476L;
   
   private BPDeployConfig config;
   private boolean        createTables;
   private boolean        cancel;
   
   public ReorganizationCancellableEvent(Object source, BPDeployConfig config, boolean createTables)
   {
      super(source);
      this.config = config;
      this.createTables = createTables;
      // Starts uncancelled, so the flag stays false unless some listener calls setCancel(true).
      cancel = false;
   }
   
   public BPDeployConfig getConfig()
   {
      return this.config;
   }
   
   public boolean isCreateTables()
   {
      return this.createTables;
   }
   
   public void setCancel(boolean cancel)
   {
      this.cancel = cancel;
   }


   public boolean isCancel()
   {
      return cancel;
   }
   
}
