/*
 * Registers as twelve kinds of Hibernate event listener and forwards each event to every
 * HibernateListener in the constructor's collection, in that collection's iteration order.
 * Notification events reach all listeners unconditionally. For pre-insert, pre-update and
 * pre-delete, the listeners' boolean answers are combined, stopping at the first false. The
 * collection is held by reference, so changes made to it after construction affect later dispatch.
 */
package ru.fentetec.platform.hibernate.event;

import java.util.Collection;

import org.hibernate.HibernateException;
import org.hibernate.event.spi.AutoFlushEvent;
import org.hibernate.event.spi.AutoFlushEventListener;
import org.hibernate.event.spi.DirtyCheckEvent;
import org.hibernate.event.spi.DirtyCheckEventListener;
import org.hibernate.event.spi.FlushEntityEvent;
import org.hibernate.event.spi.FlushEntityEventListener;
import org.hibernate.event.spi.FlushEvent;
import org.hibernate.event.spi.FlushEventListener;
import org.hibernate.event.spi.LoadEvent;
import org.hibernate.event.spi.LoadEventListener;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PreDeleteEvent;
import org.hibernate.event.spi.PreDeleteEventListener;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreLoadEvent;
import org.hibernate.event.spi.PreLoadEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;

public class HibernateEventInterceptor implements PreLoadEventListener,
		PostInsertEventListener, PostUpdateEventListener, LoadEventListener,
		PreUpdateEventListener, FlushEventListener, PostDeleteEventListener,
		PreDeleteEventListener, DirtyCheckEventListener, AutoFlushEventListener, 
		FlushEntityEventListener, PreInsertEventListener			
{

	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the constructor. A null collection makes every dispatch method throw
	 * NullPointerException.
	 */
	private Collection<HibernateListener> listeners = null;

	
	
	public HibernateEventInterceptor(Collection<HibernateListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * An exception from a listener propagates straight out, so the listeners after it are not
	 * called for that event.
	 */
	public void onPostInsert(PostInsertEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPostInsert(event);
		}
	}

	public void onPostUpdate(PostUpdateEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPostUpdate(event);
		}
	}

	@Override
	public void onPreLoad(PreLoadEvent event) {
		for (HibernateListener listener : listeners) {
			listener.onPreLoad(event);
		}
	}

	@Override
	public void onLoad(LoadEvent event, LoadType loadType) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onLoad(event, loadType);
		}
	}
	

    @Override
    public boolean onPreUpdate(PreUpdateEvent event) {
        // Returns the answer of the last listener consulted. The result is true only if every
        // listener returned true, false as soon as one returns false, and false when the
        // collection is empty.
        boolean res = false;
        for (HibernateListener listener : listeners) {
            res = listener.onPreUpdate(event);
            if (!res){
                break;
            }
        }
        return res;
    }

    @Override
	public void onDirtyCheck(DirtyCheckEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onDirtyCheck(event);
		}
	}

	@Override
	public void onFlush(FlushEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onFlush(event);
		}
	}

	@Override
	public void onAutoFlush(AutoFlushEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onAutoFlush(event);
		}		
	}

	@Override
	public void onFlushEntity(FlushEntityEvent event) throws HibernateException {
		for (HibernateListener listener : listeners) {
			listener.onFlushEntity(event);
		}		
	}

	/**
	 * Uses the same combination as onPreUpdate. With listeners A, B and C returning true, false
	 * and true, C is never called and false is returned.
	 */
	@Override
	public boolean onPreInsert(PreInsertEvent event) {
        boolean res = false;
        for (HibernateListener listener : listeners) {
            res = listener.onPreInsert(event);
            if (!res){
                break;
            }
        }
        return res;
	}

	@Override
	public boolean onPreDelete(PreDeleteEvent event) {
        // Same rule again: an empty collection yields false without calling anything.
        boolean res = false;
        for (HibernateListener listener : listeners) {
            res = listener.onPreDelete(event);
            if (!res) {
                break;
            }
        }
        return res;
	}

	@Override
	public void onPostDelete(PostDeleteEvent event) {
        // Unlike the pre-delete check, every listener is notified whatever the earlier listeners
        // did.
        for (HibernateListener listener : listeners) {
            listener.onPostDelete(event);
        }
	}

	
}
