package app.util;

/**
 * A simple immutable container for three clusters.
 */
public final class TripleHolder
{
    private final Cluster first;
    private final Cluster second;
    private final Cluster third;

    /**
     * Constructs a new instance
     *
     * @param clusters the clusters to hold
     */
    public TripleHolder(Cluster[] clusters)
    {
        this.first = clusters[0];
        this.second = clusters[1];
        this.third = clusters[2];
    }

    /**
     * Returns the first cluster
     * @return the first cluster
     */
    public Cluster getFirst()
    {
        return first;
    }

    /**
     * Returns the third cluster
     * @return the third cluster
     */
    public Cluster getThird()
    {
        return third;
    }

    /**
     * Returns the second cluster
     * @return the second cluster
     */
    public Cluster getSecond()
    {
        return second;
    }
    
}
