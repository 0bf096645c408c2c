/*
 * Fans out update progress events to registered listeners. A single static ListenerRegistry holds
 * the listener list, and the singleton's notify methods turn start, finish and error into integer
 * codes passed to dispatch. Every registry operation locks the same list, so adding, removing and
 * dispatching are serialized across threads.
 */
package com.huawei.updatesdk.events;

import apkmanager.stringen.v1.Hb3d0e95d;

import com.huawei.updatesdk.intent.IntentWrapper;
import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventDispatcher
{
	private static ListenerRegistry registry = new ListenerRegistry()
	{
		private final List<EventListener> listeners = new ArrayList<EventListener>();
		
		// Calls each listener in insertion order on the caller's thread while the lock is held, so
		// a listener added from another thread waits until the loop ends.
		public void dispatch(int eventType, IntentWrapper param)
		{
			synchronized (this.listeners)
			{
				Iterator<?> iterator = this.listeners.iterator();
				while(iterator.hasNext())
				{
					EventListener eventListener = (EventListener)iterator.next();
					eventListener.onEvent(eventType, param);
				}
			}
		}

		public void addListener(EventListener eventListener)
		{
			synchronized (this.listeners)
			{
				// Null listeners are ignored, and the contains check keeps each listener
				// registered at most once.
				if (eventListener == null) 
					return;
				
				if(!listeners.contains(eventListener))
				{
					try
					{
						listeners.add(eventListener);
					}
					catch(UnsupportedOperationException e)
					{
						UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
					}
					catch(ClassCastException e)
					{
						UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
					}
					catch(IllegalArgumentException e)
					{
						UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
					}
					
				}
			}
		}

		public void removeListener(EventListener eventListener)
		{
			synchronized(this.listeners)
			{
				try 
				{
					this.listeners.remove(eventListener);
				} 
				catch(UnsupportedOperationException e) 
				{
					UpdateLog.error(Hb3d0e95d._se_v1("").intern(), Hb3d0e95d._se_v1("").intern());
				}
			}
		}
	};
	
	private static EventDispatcher instance = new EventDispatcher();

	private EventDispatcher()
	{
	}

	public static ListenerRegistry getRegistry()
	{
		return registry;
	}
	
	public static EventDispatcher getInstance()
	{
		return instance;
	}

	/**
	 * Start maps to code 1, finish to 0 and error to 2; listeners tell the events apart only by
	 * these codes.
	 */
	public void notifyStart(IntentWrapper intentWrapper)
	{
		registry.dispatch(1, intentWrapper);
	}

	public void notifyFinish(IntentWrapper intentWrapper)
	{
		registry.dispatch(0, intentWrapper);
	}

	public void notifyError(IntentWrapper intentWrapper)
	{
		registry.dispatch(2, intentWrapper);
	}
}
