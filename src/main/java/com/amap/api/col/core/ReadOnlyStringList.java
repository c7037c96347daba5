/*
 * Exposes an ExtendedList as a read-only List<String> view. get, size, getItem, getItems and
 * iteration are forwarded to the wrapped list, with elements cast to String. The mutators defined
 * here throw UnsupportedOperationException, and AbstractList's inherited add, set and remove throw
 * by default. Changes made to the wrapped list stay visible through the view.
 */
package com.amap.api.col.core;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class ReadOnlyStringList
  extends AbstractList<String>
  implements ExtendedList, RandomAccess
{
  private final ExtendedList delegate;
  
  public ReadOnlyStringList(ExtendedList paramExtendedList)
  {
    this.delegate = paramExtendedList;
  }
  
  public ExtendedList copy()
  {
    // Returning this is enough, since the view cannot be changed through itself.
    return this;
  }
  
  public Object getItem(int paramInt)
  {
    return this.delegate.getItem(paramInt);
  }
  
  public void addListener(ByteString paramByteString)
  {
    throw new UnsupportedOperationException();
  }
  
  public List<?> getItems()
  {
    return this.delegate.getItems();
  }
  
  public String get(int paramInt)
  {
    // A non-String element in the wrapped list makes this cast throw ClassCastException.
    return (String)this.delegate.get(paramInt);
  }
  
  public Iterator<String> iterator()
  {
    return new Iterator<String>()
    {
      // Each call wraps a fresh iterator of the wrapped list, so traversal follows its current
      // contents.
      Iterator<String> inner = ReadOnlyStringList.this.delegate.iterator();
      
      public boolean hasNext()
      {
        return this.inner.hasNext();
      }
      
      public String next()
      {
        return (String)this.inner.next();
      }
      
      public void remove()
      {
        throw new UnsupportedOperationException();
      }
    };
  }
  
  public ListIterator<String> listIterator(final int paramInt)
  {
    return new ListIterator<String>()
    {
      // The start index is passed straight to the wrapped list, which does the bounds check.
      ListIterator<String> inner = ReadOnlyStringList.this.delegate.listIterator(paramInt);
      
      public void add(String paramAnonymousString)
      {
        throw new UnsupportedOperationException();
      }
      
      public boolean hasNext()
      {
        return this.inner.hasNext();
      }
      
      public boolean hasPrevious()
      {
        return this.inner.hasPrevious();
      }
      
      public String next()
      {
        return (String)this.inner.next();
      }
      
      public int nextIndex()
      {
        return this.inner.nextIndex();
      }
      
      public String previous()
      {
        return (String)this.inner.previous();
      }
      
      public int previousIndex()
      {
        return this.inner.previousIndex();
      }
      
      public void remove()
      {
        throw new UnsupportedOperationException();
      }
      
      public void set(String paramAnonymousString)
      {
        throw new UnsupportedOperationException();
      }
    };
  }
  
  public int size()
  {
    return this.delegate.size();
  }
}
