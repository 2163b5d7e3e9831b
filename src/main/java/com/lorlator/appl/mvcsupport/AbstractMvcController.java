package com.lorlator.appl.mvcsupport;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract base class for all Spring MVC controllers.
 */
public abstract class AbstractMvcController {

    private  static   PageContext[]  holders = null;

    /** All MVC controllers need business transaction processing capabilities. */
    @Autowired  protected TransactionContext  tc;



   static
    {
       if (getHolders() != null){
           setHolders( new PageContext[4] );
       }
   }

    public  static   void  setHolders(PageContext[]    holders )
    {
        AbstractMvcController.holders = holders;
    }

    public  static  PageContext[]  getHolders()
    {
        return  holders;
    }

}
