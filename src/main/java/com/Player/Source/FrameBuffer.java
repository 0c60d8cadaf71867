/*
 * Buffers TSourceFrame objects in arrival order behind a read cursor, index, that the seek methods
 * reposition. addFrame appends and refreshes a bitrate estimate. next and nextAndTrim return the
 * frame at the cursor and advance it. nextAndTrim also drops head frames so the list starts at a
 * key frame (Framekind 1) once enough PTS span lies behind the cursor. Each head removal moves the
 * cursor down by one, so it stays on the same frame.
 */
package com.Player.Source;

import java.util.LinkedList;

public class FrameBuffer
{
	private int bitRate = 0;
	/**
	 * windowStart 0 means no window is open, and windowMs sums the gaps between addFrame calls.
	 */
	private int bytesInWindow = 0;
	private long windowMs = 0L;
	private long windowStart = 0L;
	private int index = 0;
	public LinkedList<TSourceFrame> frames;
	/**
	 * Picks the PTS span nextAndTrim keeps behind the cursor: 10000 if true, else 28000.
	 */
	public boolean lowLatency = false;

	public FrameBuffer()
	{
		setIndex(0);
		this.frames = new LinkedList<>();
	}

	public int getBitRate()
	{
		return this.bitRate;
	}

	/**
	 * Returns false when the list is empty or when the cursor sits on or past the last frame.
	 */
	public boolean hasPreview30s()
	{
		if (this.frames.isEmpty())
			return false;
		TSourceFrame frame = null;
		if (this.index < size() - 1)
			frame = (TSourceFrame)this.frames.get(this.index);

		TSourceFrame CurrentFrame = (TSourceFrame)this.frames.getFirst();
		if ((frame != null) && (CurrentFrame != null)) {
			new java.lang.StringBuilder().append("IsHavePreview30s is:").append(Math.abs(frame.iPTS - CurrentFrame.iPTS));
			if (Math.abs(frame.iPTS - CurrentFrame.iPTS) > 25000)
				return true;
		}
		return false;
	}

	public void setLowLatency(boolean flag)
	{
		this.lowLatency = flag;
	}

	public int size()
	{
		return this.frames.size();
	}

	public void clear()
	{
		setIndex(0);
		this.frames.clear();
	}

	public void addFrame(TSourceFrame ts)
	{
		if (this.windowStart == 0L) {
			this.bytesInWindow = 0;
			this.windowStart = System.currentTimeMillis();
		}
		this.bytesInWindow += ts.iLen;
		this.windowMs += System.currentTimeMillis() - this.windowStart;
		this.windowStart = System.currentTimeMillis();
		// The bits are divided by a fixed 3072 whatever the real span was, so 384000 bytes give
		// 384000*8/3072 = 1000.
		if (this.windowMs > 3000L) {
			this.bitRate = (this.bytesInWindow * 8 / 3072);
			this.windowStart = 0L;
			this.windowMs = 0L;
			this.bytesInWindow = 0;
			new java.lang.StringBuilder().append("FrameBitRate is:").append(this.bitRate);
		}
		this.frames.add(ts);
	}

	/**
	 * The check index < size-1 means the last frame is never returned, so null comes back both
	 * when empty and at the tail.
	 */
	public TSourceFrame next()
	{
		if (this.frames.isEmpty())
			return null;
		TSourceFrame frame = null;
		if (this.index < size() - 1) {
			frame = (TSourceFrame)this.frames.get(this.index);
			setIndex(this.index + 1);
		}
		TSourceFrame CurrentFrame = (TSourceFrame)this.frames.getFirst();
		return frame;
	}

	public TSourceFrame nextAndTrim()
	{
		if (this.frames.isEmpty())
			return null;
		TSourceFrame frame = null;
		if (this.index < size() - 1) {
			frame = (TSourceFrame)this.frames.get(this.index);
			setIndex(this.index + 1);
		}
		// find the newest key frame far enough behind the current one and drop everything before it
		int removeFrameCount = -1;
		if (frame != null)
			if (this.lowLatency) {
				for (int i = this.index; i > -1; i--) {
					TSourceFrame ts = (TSourceFrame)this.frames.get(i);
					if ((ts.Framekind != 1) || (Math.abs(frame.iPTS - ts.iPTS) < 10000))
						continue;
					removeFrameCount = i;
					break;
				}
			} else {
				for (int i = this.index; i > -1; i--) {
					TSourceFrame ts = (TSourceFrame)this.frames.get(i);
					if ((ts.Framekind != 1) || (Math.abs(frame.iPTS - ts.iPTS) < 28000))
						continue;
					removeFrameCount = i;
					break;
				}
			}
		// A zero hit is already the head. For example, with the cursor at 50 and a hit at 20, 20
		// frames go and the cursor becomes 30.
		if (removeFrameCount > 0) {
			removeTo(removeFrameCount);
		}

		return frame;
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Picks the first frame from the head within 1500 PTS of pts, skipping the last frame. With no
	 * match it returns the PTS of the last frame examined, and it returns 0 only when there are
	 * fewer than two frames.
	 */
	public int seekToPts(int pts)
	{
		TSourceFrame fi = null;
		for (int i = 0; i < size() - 1; i++) {
			fi = (TSourceFrame)this.frames.get(i);
			if (Math.abs(fi.iPTS - pts) >= 1500)
				continue;
			setIndex(i);
			break;
		}
		if (fi != null) {
			return fi.iPTS;
		}
		return 0;
	}

	/**
	 * With no key frame the cursor stays put and the last frame's PTS is returned. It returns -1
	 * only when the list is empty.
	 */
	public int seekToKeyFrame()
	{
		TSourceFrame fi = null;
		for (int i = 0; i < size(); i++) {
			fi = (TSourceFrame)this.frames.get(i);
			if (fi.Framekind != 1)
				continue;
			setIndex(i);
			break;
		}
		if (fi != null) {
			return fi.iPTS;
		}
		return -1;
	}

	/**
	 * Scans from the tail, last frame included. With no match it returns the head frame's PTS, and
	 * 0 only when the list is empty.
	 */
	public int seekBackToPts(int pts)
	{
		TSourceFrame fi = null;
		for (int i = size() - 1; i > -1; i--) {
			fi = (TSourceFrame)this.frames.get(i);
			if (Math.abs(fi.iPTS - pts) >= 1500)
				continue;
			setIndex(i);
			break;
		}
		if (fi != null) {
			return fi.iPTS;
		}
		return 0;
	}

	/**
	 * Targets the key frame nearest the tail whose PTS lies strictly between 10000 and 40000 from
	 * the cursor frame. With no match it returns the head frame's PTS, and -1 only when the list
	 * is empty.
	 */
	public int seekToTime()
	{
		TSourceFrame fi = null;
		for (int i = size() - 1; i > -1; i--) {
			fi = (TSourceFrame)this.frames.get(i);
			TSourceFrame CurrentFrame = (TSourceFrame)this.frames.get(this.index);
			if ((fi.Framekind != 1) || (Math.abs(fi.iPTS - CurrentFrame.iPTS) <= 10000) || (Math.abs(fi.iPTS - CurrentFrame.iPTS) >= 40000))
				continue;
			setIndex(i);
			break;
		}
		if (fi != null) {
			return fi.iPTS;
		}
		return -1;
	}

	public boolean isEmpty()
	{
		return this.frames.isEmpty();
	}

	/**
	 * LinkedList.remove throws NoSuchElementException on an empty list.
	 */
	public void removeHead()
	{
		this.frames.remove();
		setIndex(this.index - 1);
	}

	public void removeTo(int RemoveFrameCount)
	{
		new java.lang.StringBuilder().append("removetoindex is:").append(RemoveFrameCount);
		for (int i = 0; i < RemoveFrameCount; i++) {
			this.frames.remove();
			setIndex(this.index - 1);
		}
	}

	public synchronized void setIndex(int index2)
	{
		this.index = index2;
		if (this.index < 0)
			this.index = 0;
	}

	public int remaining() { return this.frames.size() - this.index; }
}
