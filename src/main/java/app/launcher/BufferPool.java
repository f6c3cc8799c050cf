package app.launcher;

import okio.Segment;

import java.util.concurrent.atomic.AtomicReference;

/** BufferPool is a pool of [Segment]s, kept in per-thread buckets. */
public final class BufferPool {
  /**
   * Single shared pool; every method and field is static, so this instance holds no state.
   */
  public static final BufferPool INSTANCE = new BufferPool();

  /**
   * A sentinel placed in a bucket while its list is being modified. Nothing is recycled into a
   * bucket that holds it.
   */
  public static final Segment EMPTY_BUFFER =
    new Segment(new byte[0], 0, 0, false, false);

  /** The number of buckets in the pool; always a power of two. */
  public static final int BUCKET_COUNT =
    Integer.highestOneBit(
      (Runtime.getRuntime().availableProcessors() * 2) - 1
      );

  /**
   * The pool of unused [Segment] instances. Each bucket holds the head of a linked list.
   * This head is null if the list is empty, or it is [EMPTY_BUFFER] while the list is being
   * modified.
   */
  public static final AtomicReference<Segment>[] buckets = (AtomicReference<Segment>[]) new AtomicReference[BUCKET_COUNT];

  static {
    /*
     * Each bucket is a lock-free [AtomicReference]; a segment may be dropped when a recycle loses
     * a race for its bucket.
     */
    for (int i = 0; i < BUCKET_COUNT; i++) {
      buckets[i] = new AtomicReference<>();
    }
  }

  /**
   * Returns a segment to the current thread's bucket. Shared segments are never pooled, and the
   * segment is dropped if the bucket is busy, full, or changed concurrently.
   */
  public static final void recycle(Segment segment) {
    // Only detached segments may be pooled, since a pooled segment's next links it into its
    // bucket's list.
    if (!(segment.next == null && segment.prev == null)) {
      throw new IllegalArgumentException("Failed requirement.");
    }
    if (segment.shared) {
      return;
    }
    // Masking works because BUCKET_COUNT is a power of two. With 8 buckets, thread id 13 maps to
    // 13 & 7 = 5.
    final int bucketIndex = ((int) Thread.currentThread().getId()) & (BUCKET_COUNT - 1);
    final AtomicReference<Segment> bucket = buckets[bucketIndex];

    final Segment first = bucket.get();
    // Another caller is taking from this bucket, so the segment is dropped instead of waiting.
    if (first == EMPTY_BUFFER) {
      return;
    }
    int firstSize;
    if (first != null) {
      firstSize = first.limit;
    } else {
      firstSize = 0;
    }
    // The head's limit is the byte total of its whole list, so the cap is 65536 / 8192 = 8
    // segments.
    if (firstSize >= 65536) {
      return;
    }

    segment.next = first;
    segment.pos = 0;
    // Each segment adds 8192 to the total, so a third segment on a head at 16384 makes 24576.
    firstSize += 8192;
    segment.limit = firstSize;

    // On a lost race the segment is dropped, and its next is cleared so it does not point into the
    // pool.
    if (!bucket.compareAndSet(first, segment)) {
      segment.next = null;
    }
  }

  /**
   * Takes a [Segment] instance from the pool. Typically this will be a recycled
   * [Segment] instance if one is available, or a new one if not.
   */
  public static final Segment take() {
    final int bucketIndex = ((int) Thread.currentThread().getId()) & (BUCKET_COUNT - 1);
    final AtomicReference<Segment> bucket = buckets[bucketIndex];

    /*
     * Lock the bucket by swapping in `EMPTY_BUFFER`, taking its head.
     */
    final Segment buffer = bucket.getAndSet(EMPTY_BUFFER);
    if (buffer == EMPTY_BUFFER) {
      /*
       * The bucket is held by another caller. Allocate a new [Segment].
       */
      return new Segment();
    } else if (buffer == null) {
      /*
       * The bucket is empty. Restore its `null` state and allocate a new [Segment].
       */
      bucket.set(null);
      return new Segment();
    } else {
      /*
       * We took the head of a non-empty bucket. Unlock the bucket by storing the rest of the
       * list in it, and hand out the detached head.
       */
      bucket.set(buffer.next);

      // The head leaves detached, and limit counts only while a segment heads a pooled list.
      buffer.next = null;
      buffer.limit = 0;

      return buffer;
    }
  }

}
