/*
 * Defines the callbacks a component implements to receive Hibernate events dispatched by
 * HibernateEventInterceptor. There is one method per event kind the interceptor handles, and the
 * load callback also receives the load type.
 */
package ru.fentetec.platform.hibernate.event;

import org.hibernate.HibernateException;
import org.hibernate.event.spi.AutoFlushEvent;
import org.hibernate.event.spi.DirtyCheckEvent;
import org.hibernate.event.spi.FlushEntityEvent;
import org.hibernate.event.spi.FlushEvent;
import org.hibernate.event.spi.LoadEvent;
import org.hibernate.event.spi.LoadEventListener;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PreDeleteEvent;
import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreLoadEvent;
import org.hibernate.event.spi.PreUpdateEvent;

public interface HibernateListener {

    void onPostInsert(PostInsertEvent event);

    void onPostUpdate(PostUpdateEvent event);

    void onPreLoad(PreLoadEvent event);

    void onLoad(LoadEvent event, LoadEventListener.LoadType loadType) throws HibernateException;

    /**
     * The interceptor chains the three boolean pre-event methods. Returning false stops later
     * listeners from being asked and makes the combined answer false.
     */
    boolean onPreUpdate(PreUpdateEvent event);

    boolean onPreInsert(PreInsertEvent event);

    boolean onPreDelete(PreDeleteEvent event);

    void onFlushEntity(FlushEntityEvent event);

    void onDirtyCheck(DirtyCheckEvent event);

    void onAutoFlush(AutoFlushEvent event);

    void onFlush(FlushEvent event);

    void onPostDelete(PostDeleteEvent event);
	
}
