/*
 * Buffers sample values from capture callers into in-memory byte blocks and appends them, from its
 * own background thread, to numbered chunk files. Callers write into the current collector while
 * holding the object lock. When the collector reaches the collect size, or the wait time has
 * passed, copyToWrite swaps in a fresh collector and queues the filled one in _write. The thread
 * started by the constructor drains that queue every 10 ms. terminate flushes the last collector
 * and joins the thread, which writes whatever remains before it ends.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.IDataWriter;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

public class WriteCache implements IDataWriter, Runnable {

    // Context
    private final ICaptureReporter _reporter;
    private final String _name;
    private final String _outputPath;
    private final int _devId;
    /**
     * Time in milliseconds, compared with the currentTimeMillis difference since the last swap,
     * after which a partly filled collector is queued anyway.
     */
    private final int _maxWaitTime;
    /**
     * Byte threshold checked only after a whole set is written, so a queued block can exceed it by
     * up to one set.
     */
    private final int _maxCollectSize;
    private final long _maxFileSize;
    /**
     * Frames whose index is at or beyond this value are dropped and mark the cache as done.
     */
    private final long _maxFrames;

    // Internals
    private volatile boolean _terminate = false;
    private Thread _thread;
    /**
     * The chunk counters are touched only by the writer thread through doWrite, so they need no
     * lock.
     */
    private int _currentChunk = 0;
    private long _currentChunkSize = 0;
    /**
     * Guarded by this, because callers reset it in copyToWrite while the writer thread reads it in
     * run.
     */
    private long _lastWritten = System.currentTimeMillis();

    /**
     * _collector and _dos are always replaced together under the object lock, so _dos always
     * writes into the current _collector.
     */
    private ByteArrayOutputStream _collector = null;
    private DataOutputStream _dos = null;

    private void createNewCollector() {
        _collector = new ByteArrayOutputStream();
        _dos = new DataOutputStream(_collector);
    }

    private void copyToWrite() {
        ByteArrayOutputStream b = null;
        // The swap happens under the same lock writeSet holds, so no caller can write into a block
        // after it has been queued.
        synchronized (this) {
            b = _collector;
            try {
                b.close();
            } catch (IOException e) {
                // Ignore close errors
            }
            createNewCollector();
            _lastWritten = System.currentTimeMillis();
        }
        // The queue has its own lock, so appending here never waits on disk writes or on callers
        // that hold the object lock.
        synchronized (_write) {
            _write.add(b);
        }
    }

    private final ArrayList<ByteArrayOutputStream> _write = new ArrayList<>();

    private void doWrite() {
        // Takes a snapshot of the queue and clears it under the lock, then does the file I/O
        // outside the lock so copyToWrite is never blocked by the disk.
        ArrayList<ByteArrayOutputStream> c = new ArrayList<>();
        synchronized (_write) {
            c.addAll(_write);
            _write.clear();
        }
        if (!c.isEmpty()) {
            for (ByteArrayOutputStream b: c) {
                // Timeout swaps queue empty collectors when no data arrived, and those are
                // skipped.
                if (b.size() == 0) continue;
                String s = Global.INSTANCE.getDataFileName(_outputPath, _devId, _currentChunk);
                try {
                    FileUtils.writeByteArrayToFile(new File(s), b.toByteArray(), true);
                } catch (IOException ex) {
                    // The error is only reported, and the loop goes on to count the block and
                    // handle the next one.
                    _reporter.setError(ex);
                }
                _reporter.addRecordAmount(b.size());
                _currentChunkSize += b.size();
                // Rollover happens after the write, so a chunk can grow past the limit: with a
                // limit of 1000 and blocks of 600, the second block makes 1200 > 1000, and the
                // third block goes to the next chunk.
                if (_currentChunkSize > _maxFileSize) {
                    _currentChunkSize = 0;
                    _currentChunk++;
                }
            }
        }
    }

    public WriteCache(ICaptureReporter reporter, String name, String outputPath, int devId, int maxWaitTime, int maxCollectSize,
            long maxFileSize, long maxFrames) {
        _reporter = reporter;
        _name = name;
        _outputPath = outputPath;
        _devId = devId;
        _maxWaitTime = maxWaitTime;
        _maxCollectSize = maxCollectSize;
        _maxFileSize = maxFileSize;
        _maxFrames = maxFrames;
        // The collector must exist before the thread starts, because run may call copyToWrite
        // straight away.
        createNewCollector();
        _thread = new Thread(this, "CaptureWriter: " + _name);
        _thread.start();
    }

    @Override
    public void terminate() {
        // First copy collector
        copyToWrite();
        // Signal thread end
        _terminate = true;
        // Wait until entire data removed
        try {
            // If this wait is interrupted, terminate returns while the writer may still be
            // flushing.
            _thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set by either writeSet once the frame limit is reached, and read by isDone.
     */
    private final AtomicBoolean _done = new AtomicBoolean(false);

    @Override
    public void writeSet(long currentFrame, List<Sample> samples) {
        // This overload does not check _done itself, so a frame below the limit is still written
        // here.
        if (currentFrame >= _maxFrames) {
            _done.set(true);
            return;
        }
        synchronized (this) {
            try {
                for (Sample s: samples) {
                    // Values are written big-endian by DataOutputStream with no type tags, so a
                    // reader must know each sample's type and order in advance.
                    switch (s.getType()) {
                        // The exception ends the loop, so the rest of this set is not written and
                        // the error goes to the reporter.
                        case STRING:
                            // Strings are not supported
                            throw new IOException("String saving not supported");
                        case BYTE:
                            _dos.writeByte(s.getNumber().byteValue());
                            break;
                        case SHORT:
                            _dos.writeShort(s.getNumber().shortValue());
                            break;
                        case INT:
                            _dos.writeInt(s.getNumber().intValue());
                            break;
                        case LONG:
                            _dos.writeLong(s.getNumber().longValue());
                            break;
                        case FLOAT:
                            _dos.writeFloat(s.getNumber().floatValue());
                            break;
                        case DOUBLE:
                            _dos.writeDouble(s.getNumber().doubleValue());
                            break;
                    }
                }
                // Checked after the whole set, for example after 4 INT samples (16 bytes) with a
                // limit of 16, which queues the block.
                if (_dos.size() >= _maxCollectSize) {
                    copyToWrite();
                }
            } catch (IOException ex) {
                _reporter.setError(ex);
            }
        }
    }

    @Override
    public void writeSet(long currentFrame, long timeStamp, List<Sample> samples) {
        // First check for exit
        if (_done.get() || currentFrame >= _maxFrames) {
            _done.set(true);
            return;
        }
        // The lock is reentrant and is held across the timestamp and the nested call, so a set's
        // 8-byte timestamp and its samples stay adjacent in one block.
        synchronized (this) {
            try {
                _dos.writeLong(timeStamp);
            } catch (IOException ex) {
                ex.printStackTrace();
                _reporter.setError(ex);
            }
            writeSet(currentFrame, samples);
        }
    }

    @Override
    public void run() {
        while (!_terminate) {
            // Check for writing time-out
            long lastWritten;
            synchronized (this) {
                lastWritten = _lastWritten;
            }
            // A swap happens even when nothing new arrived, which also resets the timer.
            if ((System.currentTimeMillis() - lastWritten) > _maxWaitTime) {
                copyToWrite();
            }
            // Write to disk
            doWrite();
            // Sleep
            try {
                // This sleep sets the polling interval, so a full block can wait about 10 ms
                // before it is written.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Ignore this
            }
        }
        // Write remaining data
        copyToWrite();
        // After terminate sets the flag, this final swap and write empty the collector and the
        // queue before the thread exits.
        doWrite();
    }

    @Override
    public boolean isDone() {
        return _done.get();
    }

}
