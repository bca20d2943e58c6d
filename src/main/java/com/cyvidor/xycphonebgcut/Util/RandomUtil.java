package com.cyvidor.xycphonebgcut.Util;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class RandomUtil
{
    private static Set<Integer> integerSet;

    //生成指定大小范围随机数
    public static int getRandomNum(int min, int max)
    {
        Random random = new Random();
        // Uniform over min..max, both included. max must not be below min or nextInt throws.
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * 获取一个指定长度的随机字符串
     * @param length 字符串长度
     * @return 随机字符串
     */
    public static String getRandomString(int length)
    {
        String soures = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random rand = new Random();
        StringBuffer result = new StringBuffer();
        for (int j = 0; j < length; j++)
        {
            result.append(soures.charAt(rand.nextInt(soures.length())));
        }
        return result.toString();
    }

    /**
     * 生成一个指定范围内的随机数set集合
     * @param size 指定生成的size
     * @param max 指定最大值
     * @return 返回Set集合
     */
    public static Set<Integer> getRandomSet(int size,int max)
    {
        integerSet=new HashSet<Integer>();
        putNum(size,max);
        return integerSet;
    }

    /**
     * 将生成的随机数批量存入Set集合
     * @param size 指定生成的size
     * @param max 指定最大值
     */
    private static void putNum(int size,int max){
        // Draws until size distinct values are held. Draws fall in 0..max, so at most max+1
        // values can be held.
        while(integerSet.size()<Math.min(size,max+1)){
            int randNum= RandomUtil.getRandomNum(0,max);
            if(integerSet.contains(randNum)!=true){
                integerSet.add(randNum);
            }
        }
    }
}
