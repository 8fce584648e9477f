/*
 * Rebuilds a palette image from two resources. getRSP loads a ".rsp" resource, checks an 8-byte
 * header against a marker int and reads the remaining bytes into `data` at offset 16. It then
 * restores every 8th byte from offset 16 and writes the 16-byte PNG header into the front.
 * changeColor must run the steps in this order: getRSP fills `data`, getPLTEos locates the PLTE
 * tag in it, and readINI loads `data_color`, which rShort and rByte consume. The colour bytes then
 * overwrite the palette, and the result is decoded into `img`.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ChangeColor
{
  public ChangeColor()
  {
  }

  public Image img;
  public byte[] data;
  public byte[] data_color;
  private int dataSize;
  private int index;  
  private int index_color;

  /**
   * Reads four bytes of `data` as a little-endian int; adding 256 before masking gives the same
   * result as masking alone. For example, bytes 0x01 0x02 0x00 0x00 give 513.
   */
  private int readInt(){
    int result = 0;
		result = (data[index++] + 256) & 0xff;
  	result += ((data[index++] + 256) & 0xff) << 8;
  	result += ((data[index++] + 256) & 0xff) << 16;
  	result += ((data[index++] + 256) & 0xff) << 24;
    return result;
  }
	
	/**
	 * Reads `data_color` big-endian, the opposite byte order from readInt. For example, bytes 0x01
	 * 0x02 give 258.
	 */
	public short rShort()
  {
    int value=((data_color[index_color]&0xff)<<8)+(data_color[index_color+1]&0xff);
    index_color+=2;
    return (short)value;
  }

  public byte rByte()
  {
    return data_color[index_color++];
  }

  public void getRSP(String name){
  			int png_head = 808594993;
        byte[]	pngHead = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82};
        int dotIndex = name.indexOf(".");
        if (dotIndex > -1){
            name = name.substring(0, dotIndex);
        }

        try{
            InputStream rspReader = getClass().getResourceAsStream(name + ".rsp");
            if(rspReader == null){
              return;
            }

            data = new byte[8];
            new DataInputStream(rspReader).readFully(data, 0, 8);

            int rspLength;
            index = 0;

            if(readInt() != png_head){
              rspReader.close();
              return;
            }else{
              rspLength = readInt();
              // The first 16 bytes are left free for the PNG header written below, and the 8
              // header bytes already read are dropped with the old array.
              dataSize = rspLength + 16;
              data = null;
              data = new byte[dataSize];
              new DataInputStream(rspReader).readFully(data, 16, dataSize - 16);
              index = 0;
              rspReader.close();
              rspReader = null;
            }

        }catch(IOException e) {
            System.out.println("Resource() error:" + e);

        }

        // 还原被加密的字节
        for (int i = 16; i < dataSize; i += 8){
          // Only bytes at offsets 16, 24, 32 and so on are transformed; all other bytes are kept
          // as read.
          data[i] = (byte)~(data[i] - 170);
        }

        // 写回PNG文件头
        for (int i = 0; i < 16; i++){
          data[i] = pngHead[i];
        }
  }

  /**
   * Returns the offset just past the first 4-byte PLTE tag, which is where changeColor starts
   * writing colours. If no tag matches, EOS stays 0 and 4 is returned.
   */
  public int getPLTEos(){
		int EOS = 0;
		for(int i = 0;i < data.length;i++){
			if(data[i] == 80 && data[i + 1] == 76 && data[i + 2] == 84 && data[i + 3] == 69){
				EOS = i;
				break;
			}
		}
		return EOS + 4;//返回PLTE偏移地址
	}


   public void readINI(String name)
     {
     try
     {
            InputStream iniReader = getClass().getResourceAsStream("/" + name + ".ini.clr");
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            
            byte[] b = new byte[128];
            int length;
            while ((length = iniReader.read(b)) != -1) {
                output.write(b, 0, length);
            }
            data_color = output.toByteArray();

            iniReader.close();
            iniReader = null;
            output.close();
            output = null;
            index_color = 0;
        }catch(Exception e){
		    System.out.println("read is null");
		}

    }



  public Image getImage(){
  	return Image.createImage(data,0,dataSize);
  }


  public void changeColor(String ini,String rsp){
  	getRSP(rsp);
	int pltEos = getPLTEos();
	readINI(ini);
  	// After the skipped short, the next short is the number of colour bytes copied into
  	// consecutive palette positions; a count of zero or less copies nothing.
  	rShort(); // 跳过首个short
  	short count = rShort();
  	for(int i = 0;i < count;i++){
  		byte color = rByte();

    	data[pltEos + i] = color ;

  	}
  	img = getImage();
  }

  public Image getIMG(){
  	return img;
  }

}
