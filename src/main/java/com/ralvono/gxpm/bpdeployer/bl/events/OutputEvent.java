/*
 * Carries one piece of deploy output from its source. The type and success flag are fixed at
 * construction, while text and throwable are set afterwards and stay null until then. The
 * two-argument constructor sets success to true, which matters only for section ends.
 */
package com.ralvono.gxpm.bpdeployer.bl.events;

import java.util.EventObject;

/**
 * One piece of deploy output. Types: 1 section start, 2 section end (with its success), 3 line,
 * 4 warning, 5 error.
 */
public class OutputEvent extends EventObject
{
   private static final long serialVersionUID = 5178354236907329847L;

   private int       type;
   private boolean   success;
   private String    text;
   private Throwable throwable;

   public OutputEvent(Object source, int type)
   {
      this(source, type, true);
   }

   public OutputEvent(Object source, int type, boolean success)
   {
      super(source);
      this.type = type;
      this.success = success;
   }

   public int getType()
   {
      return type;
   }

   public boolean isSuccess()
   {
      return success;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public Throwable getThrowable()
   {
      return throwable;
   }

   public void setThrowable(Throwable throwable)
   {
      this.throwable = throwable;
   }
}
