package com.lorlator.appl.mvcsupport.exception;

/**
 * An exception to occur when an operation is rejected on grounds of security scope.
 */
public class SecurityViolationException  extends  Exception {

    private  static  String[]  messages = null;




   static
   {
       if (getMessages() != null){
           setMessages(new String[1] );
   }
   }

    public  static   void  setMessages(String[]  messages)
    {
        SecurityViolationException.messages = messages;
    }

    public  static  String[]  getMessages()
    {
        return  messages;
    }

}
