package ua.elvavik.switch_blocks;

/**
 * Only stored by DiscoveryAgent; nothing calls a member of it.
 */
public interface DiscoveryListener
{
}
