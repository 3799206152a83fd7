package ch.fenvolix.ste.stdutils.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Nodes are immutable. Writers hold mLock and replace mHead with a new chain that shares the
 * unchanged tail. Readers use mHead without locking and see a consistent snapshot.
 */
public class ConcurrentSingleLinkedList<E> extends AbstractList<E>
    implements List<E>, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The lock must be Serializable, or serializing the list fails with NotSerializableException.
   */
  private Object mLock = new Serializable() {
    private static final long serialVersionUID = 1L;
  };

  /**
   * volatile so that unlocked readers see the chain last published under the lock.
   */
  private volatile Node<E> mHead;

  public ConcurrentSingleLinkedList() {
    // Constructor without parameters.
  }

  /**
   * This constructor is included for the convenience of the programmer. However, it blocks until all values are added.
   * Usage is therefore discouraged. If possible (recommended) insert the values one by one with insertHead instead.
   * 
   * @param list
   *          the initial values
   */
  public ConcurrentSingleLinkedList(Collection<E> list) {
    insertHeadAll(list);
  }

  /**
   * For iterating without locks, but all modifications will not be seen.
   * 
   * @return the head of the linked list
   */
  public Node<E> head() {
    // Later changes never alter the returned chain.
    return mHead;
  }

  public void insertHead(E value) {
    synchronized (mLock) {
      mHead = new Node<E>(mHead, value);
    }
  }

  public void insertHeadAll(Collection<E> values) {
    if (values instanceof List) {
      // Already a list.
      insertHeadAll((List<E>) values);
    } else {
      /*
	 * Now we will loose performance and will block until the collection
	 * is aggregated into a list. Not what one would expect... Therefore
	 * this is discouraged. Usually (recommended!) one should insert
	 * values one by one manually with every value currently received.
	 * 
	 * Alternatively one could simulate Collection's interface with a
	 * BlockingQueue and convert the values on the fly. Unfortunately this
	 * offers no sane way to implement size() and would also leave the
	 * consumer with an incomplete list at the time of consuming it.
       */
      insertHeadAll(new LinkedList<E>(values));
    }
  }

  /**
   * Inserts all values in front of the current head, keeping their order.
   * 
   * @param values
   *          the values to insert; null elements are not supported
   */
  public void insertHeadAll(List<E> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    // Walking backwards and prepending keeps the order. For example, [a, b] onto c builds b→c,
    // then a→b→c.
    ListIterator<E> it = values.listIterator(values.size());
    synchronized (mLock) {
      Node<E> newHead = mHead;
      while (it.hasPrevious()) {
        E value = it.previous();
        if (value == null) {
          // Thrown before mHead is assigned, so the list stays unchanged.
          throw new IllegalArgumentException("null not supported");
        }
        newHead = new Node<E>(newHead, value);
      }
      // A single assignment, so readers never see a partial insert.
      mHead = newHead;
    }
  }

  @Override
  public E get(int index) {
    if (index < 0) {
      throw new IndexOutOfBoundsException(Integer.toString(index));
    }
    // Read once, so a concurrent clear() cannot empty it between the check and the walk.
    Node<E> head = mHead;
    if (head == null) {
      throw new IndexOutOfBoundsException("Index: " + index);
    }
    // Cost grows with index.
    return head.get(index);
  }

  @Override
  public E set(int index, E element) {
    if (index < 0) {
      throw new IndexOutOfBoundsException(Integer.toString(index));
    }
    // Carries the replaced element out of the recursion, whose return value is the new head.
    ReturnValue<E> returnValue = new ReturnValue<E>();
    synchronized (mLock) {
      if (mHead == null) {
        throw new IndexOutOfBoundsException("Index: " + index);
      }
      mHead = mHead.set(index, element, returnValue);
    }
    return returnValue.get();
  }

  @Override
  public void add(int index, E element) {
    if (index < 0) {
      throw new IndexOutOfBoundsException(Integer.toString(index));
    }
    synchronized (mLock) {
      // Index 0 is allowed even on an empty list.
      if (index == 0) {
        mHead = new Node<E>(mHead, element);
        return;
      }
      if (mHead == null) {
        throw new IndexOutOfBoundsException("Index: " + index);
      }
      mHead = mHead.add(index, element);
    }
  }

  @Override
  public boolean isEmpty() {
    return mHead == null;
  }

  @Override
  public int size() {
    Node<E> head = mHead;
    if (head == null) {
      return 0;
    }
    // Walks the whole chain on every call.
    return head.size();
  }

  @Override
  public void clear() {
    synchronized (mLock) {
      mHead = null;
    }
  }

  @Override
  public E remove(int index) {
    if (index < 0) {
      throw new IndexOutOfBoundsException(Integer.toString(index));
    }
    ReturnValue<E> returnValue = new ReturnValue<E>();
    synchronized (mLock) {
      if (mHead == null) {
        throw new IndexOutOfBoundsException("Index: " + index);
      }
      // No NPE possible, since mHead cannot be modified at this point.
      mHead = mHead.remove(index, returnValue);
    }
    return returnValue.get();
  }

  @Override
  public boolean remove(Object value) {
    synchronized (mLock) {
      Node<E> head = mHead;
      if (head != null) {
        mHead = head.remove(value);
      }
      // Nodes return themselves when nothing changed, so an identity check detects a modification.
      return mHead != head;
    }
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    synchronized (mLock) {
      Node<E> head = mHead;
      if (head != null) {
        mHead = head.removeAll(c);
      }
      return mHead != head;
    }
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    synchronized (mLock) {
      Node<E> head = mHead;
      if (head != null) {
        mHead = head.retainAll(c);
      }
      return mHead != head;
    }
  }

  @Override
  public Iterator<E> iterator() {
    Node<E> head = mHead;
    if (head == null) {
      return new Iterator<E>() {
        public boolean hasNext() {
          return false;
        }

        public E next() {
          return null;
        }

        public void remove() {/* nothing to do */}
      };
    }
    return head.iterator();

  }

  public static final class Node<E> implements Iterable<E>, Serializable {

    private static final long serialVersionUID = 1L;
    private final Node<E> mNext;
    private final E mValue;

    public Node(Node<E> next, E value) {
      this.mNext = next;
      this.mValue = value;
    }

    public Iterator<E> iterator() {
      return new Iterator<E>() {
        // Starts at a sentinel pointing to this node, so the first next() returns this node's
        // value.
        private Node<E> mCurrent = new Node<E>(Node.this, null);

        public boolean hasNext() {
          return mCurrent.mNext != null;
        }

        public E next() {
          mCurrent = mCurrent.mNext;
          return mCurrent.mValue;
        }

        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }

    public E value() {
      return mValue;
    }

    public Node<E> next() {
      return mNext;
    }

    /**
     * Index counts steps from this node, and anything below 1 means this node.
     */
    public E get(int index) {
      // A loop rather than recursion, so long lists cannot overflow the stack.
      Node<E> node = this;
      for (int i = index; i >= 1; i--) {
        if (node.mNext == null) {
          throw new IndexOutOfBoundsException();
        }
        node = node.mNext;
      }
      return node.mValue;
    }

    public Node<E> add(int index, E element) {
      if (index < 1) {
        return new Node<E>(mNext, element);
      }

      // Inserting after this node requires a copy of this node. For example, add(1, x) on a→b
      // gives a'→x→b. On the last node this appends.
      if (index == 1) {
        Node<E> inserted = new Node<E>(mNext, element);
        return new Node<E>(inserted, mValue);
      }

      if (mNext == null) {
        throw new IndexOutOfBoundsException();
      }

      Node<E> next = mNext.add(index - 1, element);
      // Only the nodes from here back to the head are copied. The tail stays shared.
      if (mNext != next) {
        return new Node<E>(next, mValue);
      }
      return this;
    }

    public Node<E> set(int index, E element, ReturnValue<E> returnValue) {
      if (index < 1) {
        returnValue.set(mValue);
        return new Node<E>(mNext, element);
      }

      if (mNext == null) {
        throw new IndexOutOfBoundsException();
      }

      Node<E> next = mNext.set(index - 1, element, returnValue);
      if (mNext != next) {
        return new Node<E>(next, mValue);
      }
      return this;
    }

    public Node<E> remove(Object o) {
      if (mNext != null) {
        // Removes only the first match. The value must not be null. For example, removing b from
        // a→b→c yields a'→c'.
        if (o.equals(mValue)) {
          return new Node<E>(mNext.mNext, mNext.mValue);
        }
        Node<E> next = mNext.remove(o);
        if (mNext != next) {
          return new Node<E>(next, mValue);
        }
      }
      // Reached only on the last node. A match there ends the chain.
      if (o.equals(mValue)) {
        return null;
      }
      return this;
    }

    public Node<E> remove(int index, ReturnValue<E> returnValue) {
      if (index < 1) {
        // No new memory needed to remove the first element
        returnValue.set(mValue);
        // The tail is returned as-is and stays shared.
        return mNext;
      }
      if (mNext != null) {
        Node<E> next = mNext.remove(index - 1, returnValue);
        if (mNext != next) {
          return new Node<E>(next, mValue);
        }
      }
      // Reached when the index runs past the end.
      throw new IndexOutOfBoundsException();
    }

    public Node<E> removeAll(Collection<?> c) {
      // Drops every matching node, not just the first.
      if (c.contains(mValue)) {
        if (mNext == null) {
          return null;
        }
        return mNext.removeAll(c);
      }

      if (mNext != null) {
        Node<E> next = mNext.removeAll(c);
        if (mNext != next) {
          return new Node<E>(next, mValue);
        }
      }
      return this;
    }

    public Node<E> retainAll(Collection<?> c) {
      // Keeps only the nodes whose value is contained in c.
      if (!c.contains(mValue)) {
        if (mNext == null) {
          return null;
        }
        return mNext.retainAll(c);
      }

      if (mNext != null) {
        Node<E> next = mNext.retainAll(c);
        if (mNext != next) {
          return new Node<E>(next, mValue);
        }
      }
      return this;
    }

    public int size() {
      int size = 1;
      for (Node<E> node = mNext; node != null; node = node.mNext) {
        size++;
      }
      return size;
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder("[");
      toString(sb);
      return sb.append(']').toString();
    }

    private void toString(StringBuilder sb) {
      sb.append(mValue);
      if (mNext != null) {
        sb.append(", ");
        mNext.toString(sb);
      }
    }
  }

  /**
   * Very simple wrapper to return a value to the method caller without blocking.
   */
  public static class ReturnValue<E> {
    /**
     * Written and read by the same thread within one call, so no synchronization is needed.
     */
    private E mValue;

    public E get() {
      return mValue;
    }

    public void set(E aValue) {
      mValue = aValue;
    }
  }
}
