/*
 * Checks ConcurrentSingleLinkedList both as a java.util.List and in its own additions. insertHead
 * and insertHeadAll prepend elements, and head returns the current chain of nodes as a snapshot
 * that later changes leave intact. Bad indexes and null elements are refused. liste wraps its
 * arguments in a fixed-size list used for expected values. The tests cover removal by index and by
 * value, bulk removal and retention, a very long list and serialization.
 */
package ch.fenvolix.ste.stdutils.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConcurrentSingleLinkedListTest {

  private static List<String> liste(String... values) {
    return Arrays.asList(values);
  }

  @Test
  void behavesAsList() {
    ConcurrentSingleLinkedList<String> list = new ConcurrentSingleLinkedList<String>();
    list.add("a");
    list.add("c");
    list.add(1, "b");
    list.insertHead("z");
    // insertHeadAll keeps the given order, so x and y land in front of z as x, y rather than
    // reversed.
    list.insertHeadAll(liste("x", "y"));
    assertEquals(liste("x", "y", "z", "a", "b", "c"), list);
    assertEquals("z", list.get(2));
    // set returns the element it replaced, as List.set requires.
    assertEquals("x", list.set(0, "w"));
    assertEquals("y", list.remove(1));
    assertEquals(liste("w", "z", "a", "b", "c"), new ArrayList<String>(list));
    assertEquals(5, list.size());
  }

  @Test
  void handlesLongLists() {
    // A long chain checks that building, size and get at the last index cope with 100001 nodes.
    List<String> werte = new ArrayList<String>(Collections.nCopies(100000, "a"));
    werte.add("b");
    ConcurrentSingleLinkedList<String> list = new ConcurrentSingleLinkedList<String>(werte);
    assertEquals(100001, list.size());
    assertEquals("b", list.get(100000));
  }

  @Test
  void removesAndRetains() {
    ConcurrentSingleLinkedList<String> list = new ConcurrentSingleLinkedList<String>(liste("a", "b", "a", "c"));
    // remove by value drops only the first match, so the second a stays.
    assertTrue(list.remove("a"));
    assertEquals(liste("b", "a", "c"), list);
    assertTrue(list.remove("c"));
    assertFalse(list.remove("x"));
    assertEquals(liste("b", "a"), list);
    assertEquals("a", list.remove(1));
    assertEquals("b", list.remove(0));
    assertTrue(list.isEmpty());
    assertFalse(list.iterator().hasNext());

    // The LinkedHashSet iterates a, b, c, d in insertion order, and that order becomes the head
    // order.
    list.insertHeadAll(new LinkedHashSet<String>(liste("a", "b", "c", "d")));
    assertTrue(list.removeAll(liste("a", "c", "d")));
    assertFalse(list.removeAll(liste("x")));
    assertEquals(liste("b"), list);
    // Duplicates are kept: the list becomes a, c, a, b, and retainAll then removes only c.
    list.insertHeadAll(liste("a", "c", "a"));
    assertTrue(list.retainAll(liste("a", "b")));
    // retainAll returns false when nothing was removed.
    assertFalse(list.retainAll(liste("a", "b")));
    assertEquals(liste("a", "a", "b"), list);
    assertTrue(list.removeAll(liste("a", "b")));
    assertTrue(list.isEmpty());
    list.add("x");
    list.clear();
    assertEquals(0, list.size());
  }

  @Test
  void headIsSnapshot() {
    ConcurrentSingleLinkedList<String> list = new ConcurrentSingleLinkedList<String>(liste("a", "b", "c"));
    // head captures the node chain at this moment, and the changes that follow must not alter
    // those nodes.
    ConcurrentSingleLinkedList.Node<String> head = list.head();
    list.set(1, "x");
    list.add(1, "y");
    list.remove("c");
    list.remove(0);
    list.insertHead("z");
    assertEquals("[a, b, c]", head.toString());
    List<String> values = new ArrayList<String>();
    for (String value : head) {
      values.add(value);
    }
    assertEquals(liste("a", "b", "c"), values);
    // Trace: set gives a, x, c; add gives a, y, x, c; removing c and then index 0 leaves y, x;
    // insertHead gives z, y, x.
    assertEquals(liste("z", "y", "x"), list);
  }

  @Test
  void refusesBadIndexesAndNulls() {
    ConcurrentSingleLinkedList<String> list = new ConcurrentSingleLinkedList<String>();
    assertThrows(IndexOutOfBoundsException.class, () -> list.get(0));
    assertThrows(IndexOutOfBoundsException.class, () -> list.set(0, "a"));
    assertThrows(IndexOutOfBoundsException.class, () -> list.remove(0));
    // add accepts an index up to the size, so on an empty list 0 is allowed but 1 is not.
    assertThrows(IndexOutOfBoundsException.class, () -> list.add(1, "a"));
    list.add(0, "a");
    assertThrows(IndexOutOfBoundsException.class, () -> list.get(1));
    assertThrows(IndexOutOfBoundsException.class, () -> list.get(-1));
    assertThrows(IndexOutOfBoundsException.class, () -> list.set(1, "b"));
    assertThrows(IndexOutOfBoundsException.class, () -> list.remove(1));
    assertThrows(IndexOutOfBoundsException.class, () -> list.add(2, "b"));
    // The null in second place fails the whole call, and the next assertion shows that b was not
    // inserted either.
    assertThrows(IllegalArgumentException.class, () -> list.insertHeadAll(liste("b", null)));
    assertEquals(liste("a"), list);
  }

  @Test
  @SuppressWarnings("unchecked")
  void serializes() throws Exception {
    ConcurrentSingleLinkedList<String> list = new ConcurrentSingleLinkedList<String>(liste("a", "b"));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(list);
    }
    ConcurrentSingleLinkedList<String> copy;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      copy = (ConcurrentSingleLinkedList<String>) in.readObject();
    }
    // The copy is fully usable after deserialization, and adding to it leaves the original alone.
    copy.add("c");
    assertEquals(liste("a", "b", "c"), copy);
    assertEquals(liste("a", "b"), list);
  }
}
