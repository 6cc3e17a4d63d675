package app.ui;

import android.media.MediaCodec;
import android.os.Build;
import android.view.animation.BaseInterpolator;

import androidx.emoji2.text.s_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import allocation.AllocatorImpl;
import allocation.ReleaseListener;
import common.PatternHolder;
import common.ScratchBuffer;
import common.Util;
import decoder.CryptoInfo;
import decoder.DecoderBuffer;
import extractor.EncryptionInfo;
import keys.BufferKey;
import sample.SampleInfo;
import source.Node;
import upstream.Segment;

public final class SampleReader {
    public long readPosition;
    public final Object allocator;
    public final Object transforms;
    public int allocationSize;
    public Object readNode;
    public Object lastReadNode;
    public Object writeNode;

    public SampleReader(s_2 pool) {
        allocator = pool;
        int segmentSize;
        // The segment length is read under the pool's lock; every node later built by this reader
        // uses that size.
        synchronized (pool) {
            segmentSize = ((AllocatorImpl) pool.r).chunkPool.segmentLength;
        }
        allocationSize = segmentSize;
        transforms = new ScratchBuffer(32);
        // Read, last-read and write all begin on this one node.
        Node node = new Node(segmentSize, 0L);
        readNode = node;
        lastReadNode = node;
        writeNode = node;
    }

    /**
     * Skips every node that ends at or before position, so position must fall inside the chain;
     * past its end, next is null and the loop throws. Returns the node holding the next unread
     * byte.
     */
    public static Node copyToBuffer(Node node, long position, ByteBuffer target, int length) {
        for (; position >= node.endPosition; node = (Node) node.next) {}
        while (length > 0) {
            // Copies at most up to the end of the current node. Example: node ends at 100,
            // position 90, length 30 copies 10 here and the other 20 from the next node.
            int toCopy = Math.min(length, (int) (node.endPosition - position));
            Segment segment = (Segment) node.data;
            // The index inside the segment is the distance from the node's start plus the
            // segment's own offset into its shared byte array.
            target.put(segment.bytes, (int) (position - node.startPosition) + segment.offset, toCopy);
            length -= toCopy;
            position += (long) toCopy;
            if (position == node.endPosition) {
                node = (Node) node.next;
            }
        }
        return node;
    }

    /**
     * Same walk as copyToBuffer, but the bytes are written into target from index 0, at length -
     * remaining.
     */
    public static Node copyToArray(Node node, long position, byte[] target, int length) {
        for (; position >= node.endPosition; node = (Node) node.next) {}
        int remaining = length;
        while (remaining > 0) {
            int toCopy = Math.min(remaining, (int) (node.endPosition - position));
            Segment segment = (Segment) node.data;
            System.arraycopy(segment.bytes, (int) (position - node.startPosition) + segment.offset, target, length - remaining, toCopy);
            remaining -= toCopy;
            position += (long) toCopy;
            if (position == node.endPosition) {
                node = (Node) node.next;
            }
        }
        return node;
    }

    public static Node readSampleData(Node node, DecoderBuffer buffer, SampleInfo info, ScratchBuffer scratch) {
        // Encrypted sample: read the IV and the subsample layout first
        if (buffer.hasFlag(1073741824)) {
            long offset = info.offset;
            // Without a subsample layout the whole sample counts as one subsample.
            int subsampleCount = 1;
            scratch.setLimit(1);
            Node current = copyToArray(node, offset, scratch.bytes, 1);
            long position = offset + 1L;
            byte[] bytes = scratch.bytes;
            byte signalByte = bytes[0];
            // The signal byte packs two fields: the high bit marks a subsample layout and the low
            // 7 bits give the IV size. Example: 0x88 means subsamples with an 8-byte IV.
            boolean subsampleEncryption = (signalByte & 0x80) != 0;
            int ivSize = signalByte & 0x7f;
            CryptoInfo cryptoInfo = buffer.cryptoInfo;
            byte[] iv = cryptoInfo.iv;
            if (iv == null) {
                cryptoInfo.iv = new byte[16];
            } else {
                Arrays.fill(iv, (byte) 0);
            }
            node = copyToArray(current, position, cryptoInfo.iv, ivSize);
            position += ivSize;
            if (subsampleEncryption) {
                scratch.setLimit(2);
                node = copyToArray(node, position, scratch.bytes, 2);
                position += 2L;
                subsampleCount = scratch.readUnsignedShort();
            }
            int[] clearBytes = cryptoInfo.clearBytes;
            // Arrays are reused when they are large enough, so they can be longer than
            // subsampleCount; numSubSamples is what bounds them.
            if (clearBytes == null || clearBytes.length < subsampleCount) {
                clearBytes = new int[subsampleCount];
            }
            int[] encryptedBytes = cryptoInfo.encryptedBytes;
            if (encryptedBytes == null || encryptedBytes.length < subsampleCount) {
                encryptedBytes = new int[subsampleCount];
            }
            if (subsampleEncryption) {
                // Each layout entry is 6 bytes: an unsigned 2-byte clear count followed by a
                // 4-byte encrypted count. Example: 3 subsamples take 18 bytes.
                int layoutSize = subsampleCount * 6;
                scratch.setLimit(layoutSize);
                node = copyToArray(node, position, scratch.bytes, layoutSize);
                position += (long) layoutSize;
                // The copy put the layout at index 0 of the scratch bytes, so reading starts
                // there.
                scratch.setPosition(0);
                for (int index = 0; index < subsampleCount; index++) {
                    clearBytes[index] = scratch.readUnsignedShort();
                    encryptedBytes[index] = scratch.readInt();
                }
            } else {
                clearBytes[0] = 0;
                // Everything after the signal byte and IV is encrypted. Example: size 1000 with an
                // 8-byte IV leaves 1000 - 9 = 991 encrypted bytes.
                encryptedBytes[0] = info.size - (int) (position - info.offset);
            }
            EncryptionInfo encryption = (EncryptionInfo) info.encryption;
            String deviceInfo = Util.deviceInfo;
            byte[] key = encryption.key;
            byte[] sampleIv = cryptoInfo.iv;
            int mode = encryption.mode;
            int patternEncrypt = encryption.patternEncrypt;
            int patternSkip = encryption.patternSkip;
            cryptoInfo.numSubSamples = subsampleCount;
            cryptoInfo.clearBytes = clearBytes;
            cryptoInfo.encryptedBytes = encryptedBytes;
            cryptoInfo.key = key;
            cryptoInfo.iv = sampleIv;
            cryptoInfo.mode = mode;
            cryptoInfo.patternEncrypt = patternEncrypt;
            cryptoInfo.patternSkip = patternSkip;
            // The framework object gets the same arrays, key and IV as cryptoInfo, so both
            // describe the same sample.
            MediaCodec.CryptoInfo frameworkInfo = cryptoInfo.frameworkInfo;
            frameworkInfo.numSubSamples = subsampleCount;
            frameworkInfo.numBytesOfClearData = clearBytes;
            frameworkInfo.numBytesOfEncryptedData = encryptedBytes;
            frameworkInfo.key = key;
            frameworkInfo.iv = sampleIv;
            frameworkInfo.mode = mode;
            // MediaCodec.CryptoInfo.Pattern and setPattern exist only from API 24, so older
            // devices never get the pattern.
            if (Build.VERSION.SDK_INT >= 24) {
                PatternHolder holder = cryptoInfo.patternHolder;
                ((MediaCodec.CryptoInfo.Pattern) holder.pattern).set(patternEncrypt, patternSkip);
                ((MediaCodec.CryptoInfo) holder.cryptoInfo).setPattern((MediaCodec.CryptoInfo.Pattern) holder.pattern);
            }
            // Moves offset and size past the encryption header, so the supplemental step and the
            // final copy see only payload bytes.
            long start = info.offset;
            int consumed = (int) (position - start);
            info.offset = start + consumed;
            info.size -= consumed;
        }
        // Sample carries supplemental data after the main sample
        if (buffer.hasFlag(268435456)) {
            scratch.setLimit(4);
            Node current = copyToArray(node, info.offset, scratch.bytes, 4);
            int sampleSize = scratch.readInt();
            info.offset += 4L;
            info.size -= 4;
            buffer.reserve(sampleSize);
            Node next = copyToBuffer(current, info.offset, buffer.data, sampleSize);
            info.offset += (long) sampleSize;
            int remaining = info.size - sampleSize;
            info.size = remaining;
            Buffer supplemental = buffer.supplementalData;
            // The old supplemental buffer is cleared and reused only if it can hold the rest;
            // otherwise a new one is allocated at exactly that size.
            if (supplemental != null && supplemental.capacity() >= remaining) {
                ((Buffer) buffer.supplementalData).clear();
            } else {
                buffer.supplementalData = ByteBuffer.allocate(remaining);
            }
            return copyToBuffer(next, info.offset, buffer.supplementalData, info.size);
        }
        buffer.reserve(info.size);
        return copyToBuffer(node, info.offset, buffer.data, info.size);
    }

    /**
     * Valid only on an instance built with the no-argument constructor. The other constructor
     * stores a ScratchBuffer in transforms, so this cast would fail.
     */
    public void addTransform(ThumbSnapshot thumbState, BaseInterpolator interpolator, float amount) {
        ((ArrayList) transforms).add(new ThumbTransition(thumbState, interpolator, amount));
    }

    /**
     * A node with no segment has nothing to release. Otherwise the chain is recycled, and each
     * segment is then passed to the pool until a node without data ends the walk.
     */
    public void releaseNodes(Node node) {
        if (node.data == null) {
            return;
        }
        s_2 pool = (s_2) allocator;
        synchronized (pool) {
            ((AllocatorImpl) pool.r).chunkPool.recycleChain(node);
            Node current = node;
            while (current != null) {
                Segment segment = (Segment) current.data;
                pool.N(segment);
                current = (Node) current.next;
                if (current != null && current.data != null) {
                    continue;
                }
                current = null;
            }
        }
        node.data = null;
        node.next = null;
    }

    /**
     * -1 means nothing to trim. Otherwise every node that ends at or before position is recycled
     * and unlinked, and readNode moves forward. A node ending after position must exist.
     */
    public void trimTo(long position) {
        if (position != -1L) {
            Node first;
            while (true) {
                first = (Node) readNode;
                if (position < first.endPosition) {
                    break;
                }
                s_2 pool = (s_2) allocator;
                Segment segment = (Segment) first.data;
                synchronized (pool) {
                    ((AllocatorImpl) pool.r).chunkPool.recycle(segment);
                    pool.N(segment);
                }
                Node discarded = (Node) readNode;
                discarded.data = null;
                Node next = (Node) discarded.next;
                discarded.next = null;
                readNode = next;
            }
            // Keeps lastReadNode from pointing at a node that was just discarded.
            if (((Node) lastReadNode).startPosition < first.startPosition) {
                lastReadNode = first;
            }
        }
    }

    public int reserveWrite(int length) {
        Node write = (Node) writeNode;
        // The write node receives its segment lazily, the first time a write needs it. A fresh
        // empty node, built from the write node's end position, is linked after it.
        if (write.data == null) {
            s_2 pool = (s_2) allocator;
            Segment segment;
            synchronized (pool) {
                segment = ((AllocatorImpl) pool.r).chunkPool.acquire();
                ((HashMap) pool.p).put(segment, (BufferKey) pool.q_3);
                ReleaseListener listener = (ReleaseListener) ((AllocatorImpl) pool.r).listeners.get((BufferKey) pool.q_3);
                if (listener != null) {
                    listener.onRelease();
                }
            }
            long end = ((Node) writeNode).endPosition;
            int size = allocationSize;
            Node next = new Node(size, end);
            write.data = segment;
            write.next = next;
        }
        // Clips length to the bytes left before the write node's end. Example: end 65536,
        // readPosition 65000 and length 1000 give 536.
        return Math.min(length, (int) (((Node) writeNode).endPosition - readPosition));
    }

    public SampleReader() {
        readPosition = 2000L;
        allocator = new ArrayList<>();
        transforms = new ArrayList<>();
        allocationSize = 1;
    }
}
