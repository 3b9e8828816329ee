package app.util;

import java.util.List;

public final class BlockLayout {
    private final BitMatrix ecBlocks;
    private final List<ResultPoint[]> blockGroups;

    public BlockLayout(BitMatrix ecBlocks, List<ResultPoint[]> blockGroups) {
        this.ecBlocks = ecBlocks;
        this.blockGroups = blockGroups;
    }

    public BitMatrix getEcBlocks() {
        return this.ecBlocks;
    }

    public List<ResultPoint[]> getBlockGroups() {
        return this.blockGroups;
    }
}
