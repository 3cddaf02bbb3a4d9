/*
 * Wraps an IabHelper for in-app purchases. initHelper builds and sets it up,
 * startEnterPurchaseFlow launches a purchase, and handleActivityResult passes the activity result
 * back to it. The listener fields receive the asynchronous outcomes: a successful setup or
 * purchase is reported to the native side through VideoPokerJniHelper, the purchase is then
 * consumed, and consume results are only logged. mHelper and context stay null until initHelper
 * runs, so initHelper must be called first; isSetupDone is the only method that checks for null.
 */
package com.valvinor.videopoker.iab.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvinor.videopoker.iab.IabHelper;
import com.valvinor.videopoker.iab.IabResult;
import com.valvinor.videopoker.iab.Inventory;
import com.valvinor.videopoker.iab.Purchase;
import com.valvinor.videopoker.jni.VideoPokerJniHelper;

import java.util.List;

public class ValvinorIabHelper 
{
	public static final String TAG = "GoogleIAB";
	
	public static final byte ITEM_TYPE = 0 ;
	private Context context;
	
	private IabHelper mHelper ;
	
	private final String RSA = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy9/Cs2PRGe+PVv7zIn2wtd6QPHh+BhJALPLv6BQqC3W5f98xUAEg3Bj3eAOWC61vbvJnIJJ++IInALlbT7T5Q1psz4FsFMc3eDQ6OknWgOU87IfgCsjtutsNzSSllXs5FQbJgZ7J9SVJ+sdEA/FKiHdPY5ucJ6ODS6H2eCjJm732SrN8VYkiCbQlgvqJAraS3tG/l8bCzBbpE+FvmJShECICCbHQFQ/rbWwRRk9kINWUDXBvOTT2PxOlVUvwEcz+PCy/b0JZZgsv+9eHrs6iFlfD5JjJc9VdhYqyJQidDvlDNYkAfAXeBxwhRM3ZBbG5nuTmcytrwGfZPUZgJGPnlQIDAQAB";
	private static ValvinorIabHelper _instance;
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards; the
	 * constructor is public, so separate instances can still be made.
	 */
	public static ValvinorIabHelper instance()
	{
		if(_instance == null)
		{
			_instance = new ValvinorIabHelper();
		}
		return _instance;
	}
	
	// 判断是否使用Unmanaged模式
	public Boolean isUseUnmanaged()
	{
		// Always true, so every id passed to startEnterPurchaseFlow gets the unmanaged suffix.
		return true;
	}
	public ValvinorIabHelper()
	{
		
	}
	
	/**
	 * ctx is stored and later cast to Activity when a purchase is launched, so it must be an
	 * Activity. Setup finishes asynchronously: the native callback fires only on success, and a
	 * failure is just logged.
	 */
	public void initHelper(Context ctx ,  boolean isDebug)
	{
		Log.i("info" , "Call initHelper");
		context = ctx;
		String base64EncodedPublicKey = RSA ;
        
        mHelper = new  IabHelper(ctx, base64EncodedPublicKey);
        
        mHelper.enableDebugLogging(isDebug);
        
        mHelper.startSetup( new IabHelper.OnIabSetupFinishedListener()
        {
			@Override
			public void onIabSetupFinished(IabResult result) 
			{                
				Log.i("IaHelper Setup", "Setup Listener CallBack");
				if(result.isFailure())
				{
					Log.i("IabHelper Setup",              "Setup fail ：" + result.getMessage());
				}
				else
				{
					// 设定成功,调用静态方法
					VideoPokerJniHelper.googleIabSetupSuccessCallback(true);
				}
			}
		});
		
		Log.i("info" , "Call initHelper end");
	}
	
    // 查询库存后,消耗所有已有的购买
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new
    IabHelper.QueryInventoryFinishedListener() 
    {
        // On a successful query, hands every owned purchase in the inventory to a single
        // multi-consume call; a failed query does nothing.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) 
        {
            if (result.isFailure())
            {
            	// 无效查询
             }   
            else 
            {
            	List<Purchase> purchaseItems = inventory.getAllPurchases();
            	mHelper.consumeAsync(purchaseItems, mConsumeMultiFinishedListener);
            }
        }
    }; 
	// 支付状态改变监听
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =     
            new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            if (result.isFailure()) 
            {         
     			Log.i("IabPurchaseFlow", "Fail");
            	// Among failures, response -1005 is ignored, -1003 triggers a consume of the
            	// returned purchase, and any other code is only logged.
            	if(result.getResponse() == -1005)
            	{
            		
            	}
            	else if( result.getResponse() == -1003)
            	{
                	// 无效的结算
            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}
            	else
            	{
            		// 其他错误
                 	Log.i("IabPurchaseFlow", "Fail");
            	}
            }         
            else 
            {
            	Log.i("IabPurchaseFlow", "success");
            	// The JSON and signature reach the native side before the consume starts, so
            	// native code gets them whether or not the consume later succeeds; both branches
            	// below consume the purchase.
            	VideoPokerJniHelper.googlePaySuccessCallback(purchase.getOriginalJson(), purchase.getSignature());
            	if(result.isSuccess() && result.getResponse() == -1003)
            	{
            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}
            	else
            	{
            		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	}
            }
        }
    }; 
	
	public void startEnterPurchaseFlow(String id, String extraData)
	{
		// Only one asynchronous helper operation may run at a time, so a purchase requested
		// meanwhile is dropped with a log line rather than queued. mHelper must already exist,
		// which means initHelper must have run.
		if(mHelper.isAsyncInProgress() )
		{
			Log.v(TAG, "There is one iab async in progress");
			return ;
		}
		else
		{
			String sku = id;
			if(isUseUnmanaged())
			{
				// Example: id "gold" becomes sku "gold.unmanaged".
				sku = id + ".unmanaged";
			}
			// 10001 is the request code that the launched flow's result carries back into
			// handleActivityResult; extraData travels with the purchase.
			mHelper.launchPurchaseFlow(
				   (Activity) context, sku, 
				   10001, 
				   mPurchaseFinishedListener, extraData);
		}
	}
	
	public void handleActivityResult(int requestCode , int resultCode , Intent data)
	{
		// Call this from the activity's result handler so the helper sees the outcome of the
		// launched flow; the log line appears only when the helper returns true.
		if (mHelper.handleActivityResult
		      (requestCode, resultCode, data)) 
		{
		    // 不需要做什么了
		   Log.i("ValvinorIabHelper", "Pay Success");
		}
	}
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =     
            new IabHelper.OnConsumeFinishedListener()
    {
        // Logs the consume outcome of a single purchase with its SKU; a failure triggers nothing
        // else.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            if(result.isFailure())
            {
            	// 消耗失败
            	Log.i("IabHelper", "Consume " + purchase.getSku() + "Fail");
            }
            else
            {
            	// 消耗成功
            	Log.i("IabHelper", "Consume " + purchase.getSku() + "Success");
            }
        }
    };
    
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =     
            new IabHelper.OnConsumeMultiFinishedListener()
    {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) 
		{
			int pn = purchases.size();
			int rn = results.size();
			// Results are paired with purchases by index, so logging happens only when both lists
			// have the same length; otherwise nothing is logged.
			if(pn == rn)
			{
				for(int i = 0; i <pn; ++i)
				{
					if(results.get(i).isFailure())
					{
						Log.i("IabHelper", "Consume " + purchases.get(i).getSku() + "Fail");
					}
					else
					{
						Log.i("IabHelper", "Consume " + purchases.get(i).getSku() + "Success");
					}
				}
			}
		}
    };
    
    // 其他辅助函数
    public boolean isSetupDone()
    {
    	// Covers the case where initHelper has not run yet, so callers can check this before
    	// calling anything else.
    	if(mHelper == null)
    	{
    		return false;
    	}
    	else
    	{
    		return mHelper.isSetupDone();
		}
    }
}
