/*
 * A fixed-size circular queue of frames. push writes at writeIndex, readFrame and pollFrame both
 * take from readIndex, and each index wraps modulo capacity.
 */
package com.Player.Source;

/**
 * 自定义帧队列
 */
public class FrameRingBuffer {
  private int readIndex;
  private int writeIndex;
  private int capacity;
  private TSourceFrame[] frames;
  public FrameRingBuffer(int size){
      capacity = size;
      frames = new TSourceFrame[capacity];
      readIndex = 0;
      writeIndex = 0;
  }
  public boolean isEmpty(){
		return size()==0;
  }
  public void push(TSourceFrame e){
      // One slot always stays empty so that full and empty states differ. With capacity 4, at most
      // 3 frames fit, and a push into a full buffer drops the frame without notice.
      if((writeIndex+1)%capacity==readIndex)
          return;
      frames[writeIndex] = e;
      writeIndex+=1;
      writeIndex%=capacity;
   }
   public TSourceFrame readFrame(){
      if(size() == 0)
          return null;
      TSourceFrame bytes = frames[readIndex];
      readIndex +=1;
      readIndex %= capacity;
     return bytes;
  }
  public TSourceFrame pollFrame(){
        if(size() == 0)
            return null;
        TSourceFrame bytes = frames[readIndex];
        readIndex +=1;
        readIndex %= capacity;
       return bytes;
    }
  public void reset(){
      readIndex = 0;
      writeIndex = 0;
  }
  
  public int size(){
      // Adding capacity keeps the result non-negative after wrapping: write 1, read 3, capacity 4
      // gives (1+4-3)%4 = 2.
      return (writeIndex + capacity - readIndex) % capacity;
  }
}
