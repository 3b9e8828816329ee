package app.util;

/**
 * 符号版本描述: 版本号、符号尺寸、数据区尺寸及纠错块信息
 */
public final class SymbolVersion {
	
  //版本号
  private final int versionNumber;
  
  //符号尺寸
  private final int symbolWidth;
  private final int symbolHeight;
  
  //数据区尺寸
  private final int dataWidth;
  private final int dataHeight;
  
  //纠错码数据块
  private final ECBlocks ecBlocks;
  private final int totalCodewords;
  
  
  //符号版本集合，包含version(1..30)一共30个版本
  private static final SymbolVersion[] VERSIONS = buildVersions();
  

  private SymbolVersion(int versionNumber, 
		  			int symbolWidth , int symbolHeight ,
		  			int dataWidth , int dataHeight,
		  			ECBlocks ecBlocks) {
    this.versionNumber = versionNumber;
    
    this.symbolWidth = symbolWidth;
    this.symbolHeight = symbolHeight;
    
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    
    //纠错块
    this.ecBlocks = ecBlocks;

    // Calculate the total number of codewords
    int total = 0;
    int ecCodewords = ecBlocks.getEcCodewordsPerBlock();
    ECBlock[] ecbArray = ecBlocks.getBlocks();
    for (ECBlock ecBlock : ecbArray) {
      total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
    }
    this.totalCodewords = total;
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public int getTotalCodewords() {
    return totalCodewords;
  }
  
  /**
   * 获取数据区宽度
   * @return
   */
  public int   getDataWidth(){
	  return dataWidth;
  }
  
  /**
   * 获取数据区高度
   * @return
   */
  public int   getDataHeight(){
	  return dataHeight;
  }

  /**
   * 获取符号高度
   * @return
   */
  public int getSymbolHeight() {
	  return this.symbolHeight;
  }

  /**
   * 获取符号宽度
   * @return
   */
  public int getSymbolWidth(){
	  return this.symbolWidth;
  }
  
  ECBlocks getECBlocks() {
    return ecBlocks;
  }


  /**
   * 建立符号版本表，共30个版本
   * <br>每个版本包含版本号、符号尺寸、数据区尺寸及纠错块信息
   * 
   */
  private static SymbolVersion[] buildVersions() {
    return new SymbolVersion[] {
        
            new SymbolVersion(1, 10, 10, 8, 8,  new ECBlocks(5, new ECBlock(1, 3))),
            new SymbolVersion(2, 12, 12, 10, 10, new ECBlocks(7, new ECBlock(1, 5))),
            new SymbolVersion(3, 14, 14, 12, 12, new ECBlocks(10, new ECBlock(1, 8))),
            new SymbolVersion(4, 16, 16, 14, 14, new ECBlocks(12, new ECBlock(1, 12))),
            new SymbolVersion(5, 18, 18, 16, 16, new ECBlocks(14, new ECBlock(1, 18))),
            new SymbolVersion(6, 20, 20, 18, 18, new ECBlocks(18, new ECBlock(1, 22))),
            new SymbolVersion(7, 22, 22, 20, 20, new ECBlocks(20, new ECBlock(1, 30))),
            new SymbolVersion(8, 24, 24, 22, 22, new ECBlocks(24, new ECBlock(1, 36))),
            new SymbolVersion(9, 26, 26, 24, 24, new ECBlocks(28, new ECBlock(1, 44))),
            new SymbolVersion(10, 32, 32, 14, 14, new ECBlocks(36, new ECBlock(1, 62))),
            new SymbolVersion(11, 36, 36, 16, 16, new ECBlocks(42, new ECBlock(1, 86))),
            new SymbolVersion(12, 40,40,  18, 18, new ECBlocks(48, new ECBlock(1, 114))),
            new SymbolVersion(13, 44,44,  20, 20, new ECBlocks(56, new ECBlock(1, 144))),
            new SymbolVersion(14, 48,48, 22,22, new ECBlocks(68, new ECBlock(1, 174))), 
            new SymbolVersion(15, 52 ,52, 24,24, new ECBlocks(42, new ECBlock(2, 102))),
            new SymbolVersion(16, 64, 64, 14,14, new ECBlocks(56, new ECBlock(2, 140))),
            new SymbolVersion(17, 72 , 72,  16,16,new ECBlocks(36, new ECBlock(4, 92))),    
            new SymbolVersion(18, 80, 80, 18,18, new ECBlocks(48, new ECBlock(4, 114))),    
            new SymbolVersion(19, 88, 88,20,20, new ECBlocks(56, new ECBlock(4, 144))),    
            new SymbolVersion(20, 96, 96,22,22,  new ECBlocks(68, new ECBlock(4, 174))),
            new SymbolVersion(21, 104,104, 24,24, new ECBlocks(56, new ECBlock(6, 136))),
            new SymbolVersion(22, 120, 120,18, 18, new ECBlocks(68, new ECBlock(6, 175))),
            new SymbolVersion(23, 132,132,20,20, new ECBlocks(62, new ECBlock(8, 163))), 
            new SymbolVersion(24, 144, 144,22,22, new ECBlocks(62, new ECBlock(8, 156), new ECBlock(2, 155))),
            
            new SymbolVersion(25, 8, 18 , 6, 16, new ECBlocks( 7 , new ECBlock(1, 5))),
            new SymbolVersion(26, 8, 32, 6, 14, new ECBlocks( 11 , new ECBlock(1, 10))),
            new SymbolVersion(27 , 12, 26 , 10, 24, new ECBlocks( 14, new ECBlock(1, 16))),
            new SymbolVersion(28, 12, 36, 10, 16, new ECBlocks(18 , new ECBlock(1, 22))),
            new SymbolVersion(29, 16, 36, 14, 16 , new ECBlocks(24 , new ECBlock(1, 32))),
            new SymbolVersion(30, 16, 48 , 14, 22, new ECBlocks(28 , new ECBlock(1, 49))),
    };
    
    
  }

  /**
   * 纠错块集合: 每块的纠错码字数及各纠错块描述
   */
  final static class ECBlocks {
    private final int ecCodewordsPerBlock;
    private final ECBlock[] blocks;

    private ECBlocks(int ecCodewordsPerBlock, ECBlock ecBlocks) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.blocks = new ECBlock[] { ecBlocks };
    }

    private ECBlocks(int ecCodewordsPerBlock, ECBlock ecBlocks1, ECBlock ecBlocks2) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.blocks = new ECBlock[] { ecBlocks1, ecBlocks2 };
    }

    int getEcCodewordsPerBlock() {
      return ecCodewordsPerBlock;
    }

    ECBlock[] getBlocks() {
      return blocks;
    }
  }

  /**
   * <p>Encapsulates the parameters for one error-correction block in one symbol version:
   * the number of data codewords, and the number of times a block with these
   * parameters is used.</p>
   * 
   */
  final static class ECBlock {
    private final int count;
    private final int dataCodewords;

    private ECBlock(int count, int dataCodewords) {
      this.count = count;
      this.dataCodewords = dataCodewords;
    }

    int getCount() {
      return count;
    }

    int getDataCodewords() {
      return dataCodewords;
    }
  }

  /**
   * 根据符号宽高来获取对应的版本
   * 
   * @param width
   * @param height
   * @return
   * @throws ChecksumException
   */
  public static SymbolVersion forSize(int width , int height) throws ChecksumException {
	  
    if ( ( width & 0x01 ) != 0 || ( height & 0x01 ) != 0 ) {           
      throw ChecksumException.getInstance();
    }

    for( SymbolVersion v : VERSIONS ) {
    	if( v.symbolWidth == width && v.symbolHeight == height )
    		return v;
    }
    throw ChecksumException.getInstance();
  }
  

  @Override
  public String toString() {
    return String.valueOf(versionNumber);
  }

  
}
